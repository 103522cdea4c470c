/*
 * Turns a BagTagFlightInfo into an ordered list of CommandRequests in the constructor, then sends
 * them one at a time. start sends the first one; each matching reply in accept reports that item's
 * result to the connection's event callback, then calls sendNextCmd to move on or retry. A command
 * with a recorded start time is retried until 10 seconds after that start and then skipped;
 * otherwise the set aborts once retryCount reaches 3. Running out of commands, hitting that limit
 * or a failed send each end with onFlightTagDone, and the state field drives isClosed.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

/**
 * Sends the items of a BagTagFlightInfo to the tag as a chain of commands, one after another.
 */
class FlightInfoCmdSet implements CommandChannel {

    final static String TAG = FlightInfoCmdSet.class.getSimpleName();

    /**
     * Index of the next command to send; stays 0 until the first send, which is how start
     * refuses a second start.
     */
    private int cmdIndex;
    /**
     * Logo version the tag reported in its reply to the logo id command, or -1 until one is
     * parsed; used to skip the image upload when the tag already holds this version or a newer
     * one.
     */
    private int logoVersion;
    /**
     * Set only on an abort (retry limit or send failure); isCancelled reports it.
     */
    private boolean aborted = false;

    /**
     * Starts IDLE, becomes RUNNING in start, and ends as SUCCESS, TIMEOUT_ABORT or
     * SEND_FAILED_ABORT when the chain finishes.
     */
    TransferState state = TransferState.IDLE;
    /**
     * Command last sent; a retry sends this same object again, and accept ignores replies whose
     * code does not match it.
     */
    CommandRequest currentCommand;
    /**
     * Set to 1 whenever a new command is taken and raised by one on each retry.
     */
    int retryCount;
    /**
     * Result of the latest reply; it is the value handed to onFlightTagDone on an abort.
     */
    ResultCode errorCode;

    private BagTagFlightInfo flightInfo;
    /**
     * Filled once by the constructor and read in order through cmdIndex; holds only CommandRequest
     * objects.
     */
    private ArrayList commands;
    private TagConnection connection;

    /**
     * Every command in the set uses cmdCallback as its response callback and timeoutHandler as its
     * progress listener.
     */
    private GattLostResponseListener cmdCallback = new GattLostResponseListener(this);
    private CommandTimeoutHandler timeoutHandler = new CommandTimeoutHandler(this);
    /**
     * Only the QR code and logo image commands get this object itself as their response listener.
     */
    private CommandChannel statusHandler = this;
    /**
     * Set as error listener only on the logo image command.
     */
    private CommandSentTimestamper imageHandler = new CommandSentTimestamper(this);


    /**
     * Builds the list in a fixed order: bag tag id, priority flag, priority type, inside-EU flag,
     * file key, passenger name, four flight items, route items, QR code, logo id and image, then
     * the confirm command. Optional string items that are null or empty are left out; the two
     * flags are always sent, as '1' or '0'.
     */
    private FlightInfoCmdSet(BagTagFlightInfo fi, TagConnection gatt)
    {
        connection = gatt;
        flightInfo = fi;

        this.logoVersion = -1;
        this.commands = new ArrayList();

        // id is the item id 0 and blank is a space followed by a zero byte. index is one array
        // whose first byte is rewritten before each indexed command.
        byte[] id = {0};
        byte[] active_one = {'1'};
        byte[] inactive_zero = {'0'};
        byte[] index = new byte[1];
        byte[] blank = {' ', 0};

        String temp;
        CommandRequest req;

        // One payload list is reused for every command.
        ArrayList payloads = new ArrayList();

        // Prepare CMD_SET_FLIGHT_FREQUENT_FLYER_PROGRAM.
        temp = flightInfo.getBagTagId();
        if( temp != null && 0 < temp.length() )
        {
            payloads.add( id );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)1, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Prepare CMD_SET_FLIGHT_FF_STATUS.
        payloads.clear();
        payloads.add( id );
        payloads.add( flightInfo.getHasPriorityType() ? active_one : inactive_zero );
        req = new CommandRequest( (byte)2, cmdCallback, payloads );
        req.setProgressListener( timeoutHandler, 800L );
        commands.add( req );

        // Prepare CMD_SET_BAG_TAG_FLIGHT_FF_NUMBER.
        temp = flightInfo.getPriorityType();
        // Sent only when the priority flag is set and the type string is non-empty.
        if( ( flightInfo.getHasPriorityType() ) && ( temp != null ) && ( 0 < temp.length() ) )
        {
            payloads.clear();
            payloads.add( id );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)18, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Prepare CMD_SET_FLIGHT_CHECK_IN_STATUS.
        payloads.clear();
        payloads.add( id );
        payloads.add( flightInfo.getIsInsideEU() ? active_one : inactive_zero );
        req = new CommandRequest( (byte)3, cmdCallback, payloads );
        req.setProgressListener( timeoutHandler, 800L );
        commands.add( req );

        // Prepare CMD_SET_FLIGHT_SPEC_BARCODE.
        temp = flightInfo.getFileKey();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            payloads.add( id );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)4, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Prepare CMD_SET_FLIGHT_DISPLAYED_PNR.
        temp = flightInfo.getPassengerName();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            payloads.add( id );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)5, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Flight PNR 1.
        temp = flightInfo.getFlightDestination();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            // The four flight items share command code 6 and differ only by this index: 0
            // destination, 1 number, 2 date, 3 extra.
            index[0] = 0;
            payloads.add( index );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)6, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Flight PNR 2.
        temp = flightInfo.getFlightNumber();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            index[0] = 1;
            payloads.add( index );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)6, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Flight PNR 3.
        temp = flightInfo.getFlightDate();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            index[0] = 2;
            payloads.add( index );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)6, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Flight PNR 4.
        temp = flightInfo.getFlightExtra();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            index[0] = 3;
            payloads.add( index );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)6, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );
        }

        // Prepare the flight route items.
        if( flightInfo.getRoutingSet() != null )
        {
            // Counts the routes that have been handled; it becomes the upper nibble of each item
            // index.
            int route_id = 0;
            ArrayList<TagInfo> tinfos = (ArrayList<TagInfo>) flightInfo.getRoutingSet();
            for( TagInfo tag : tinfos )
            {
                // Stops at the first entry without an airport, so that route and every route after
                // it are dropped.
                if( ( tag.airport == null ) || ( tag.airport.length() <= 0 ) )
                {
                    Log.e( TAG, "CmdSetBagTagFlightInfo() - missing airport info - skip routing set info." );
                    break;
                }

                // Route index in the upper nibble, item in the lower. For example, the third route
                // (route_id 2) sends its items as 0x20 airport, 0x21 flight number, 0x22 flight
                // date and 0x23 extra.
                int routing_id = route_id++;
                // Upper nibble: route index, lower nibble: item of the route.
                routing_id = routing_id << 4;

                temp = tag.airport;
                if( temp != null && 0 < temp.length() )
                {
                    index[0] = (byte)(routing_id | 0);
                    payloads.clear();
                    payloads.add( index );
                    byte[] data = temp.getBytes();
                    if( ( data == null ) || ( data.length <= 0 ) )
                        payloads.add( blank );
                    else
                        payloads.add( data );
                    req = new CommandRequest( (byte)7, cmdCallback, payloads );
                    req.setProgressListener( timeoutHandler, 800L );
                    commands.add( req );
                }

                temp = tag.flightNumber;
                if( temp != null && 0 < temp.length() )
                {
                    index[0] = (byte)(routing_id | 1);
                    payloads.clear();
                    payloads.add( index );
                    byte[] data = temp.getBytes();
                    if( ( data == null ) || ( data.length <= 0 ) )
                        payloads.add( blank );
                    else
                        payloads.add( data );
                    req = new CommandRequest( (byte)7, cmdCallback, payloads );
                    req.setProgressListener( timeoutHandler, 800L );
                    commands.add( req );
                }

                temp = tag.flightDate;
                if( temp != null && 0 < temp.length() )
                {
                    index[0] = (byte)(routing_id | 2);
                    payloads.clear();
                    payloads.add( index );
                    byte[] data = temp.getBytes();
                    if( ( data == null ) || ( data.length <= 0 ) )
                        payloads.add( blank );
                    else
                        payloads.add( data );
                    req = new CommandRequest( (byte)7, cmdCallback, payloads );
                    req.setProgressListener( timeoutHandler, 800L );
                    commands.add( req );
                }

                temp = tag.extra;
                if( temp != null && 0 < temp.length() )
                {
                    index[0] = (byte)(routing_id | 3);
                    payloads.clear();
                    payloads.add( index );
                    byte[] data = temp.getBytes();
                    if( ( data == null ) || ( data.length <= 0 ) )
                        payloads.add( blank );
                    else
                        payloads.add( data );
                    req = new CommandRequest( (byte)7, cmdCallback, payloads );
                    req.setProgressListener( timeoutHandler, 800L );
                    commands.add( req );
                }
            }
        }

        // Prepare CMD_SET_BAG_TAG_FLIGHT_BAGGAGE_BELT.
        temp = flightInfo.getQrCode();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            payloads.add( id );
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)10, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            req.setResponseListener( statusHandler );
            commands.add( req );
        }

        // Prepare CMD_SET_BAG_TAG_AIR_LINE_LOGO_ID.
        temp = flightInfo.getAirLineLogoId();
        if( temp != null && 0 < temp.length() )
        {
            payloads.clear();
            payloads.add( temp.getBytes() );
            req = new CommandRequest( (byte)21, cmdCallback, payloads );
            req.setProgressListener( timeoutHandler, 800L );
            commands.add( req );

            // File name "AIL<logo id>_<version>.jx" padded to 24 bytes,
            // then the file size (4), then the image data.

            // Set airline logo image data.
            byte[] image = flightInfo.getAirLineLogoBytes();
            if( ( image != null ) && ( 0 < image.length )
                    && ( temp.getBytes().length + Integer.valueOf( flightInfo.getAirLineLogoVersion() ).toString().length() <= 17 ) )
            {
                // For example, logo id "AB" with version 3 gives "AILAB_3.jx" (10 bytes) followed
                // by 14 zero bytes. The fixed parts take 7 bytes, so id bytes plus version digits
                // must be at most 17; a longer name does not fit and the image is left out.
                byte[] name = new byte[24];
                byte[] size = new byte[4];

                Log.i( TAG, "CMD_AIR_LINE_LOGO_IMAGE - fileSize=" + image.length );

                name[0] = 'A';
                name[1] = 'I';
                name[2] = 'L';
                byte[] arr = temp.getBytes();
                // arr holds the same bytes whose length was checked above, so the copy stays
                // inside the 24-byte name.
                System.arraycopy( arr, 0, name, 3, arr.length );
                int cnt = 3 + arr.length;
                name[cnt++] = '_';
                String verString = Integer.valueOf( flightInfo.getAirLineLogoVersion() ).toString();
                byte[] versionData = verString.getBytes();
                System.arraycopy( versionData, 0, name, cnt, versionData.length );
                cnt += versionData.length;
                name[cnt++] = '.';
                name[cnt++] = 'j';
                name[cnt++] = 'x';
                while( cnt < 24 )
                    name[cnt++] = 0;

                // Used only for the log line below.
                String str = new String( name );

                Log.i( TAG, "CmdSetBagTagFlightInfo - name=[" + str + "]" );
                // Image length as 4 bytes, most significant byte first.
                ByteUtil.writeBigEndian32( image.length, size, 0 );
                payloads.clear();
                payloads.add( name );
                payloads.add( size );
                payloads.add( image );
                req = new CommandRequest( (byte)22, cmdCallback, payloads );
                // The image command gets 2000 instead of 800 with its progress listener.
                req.setProgressListener( timeoutHandler, 2000L );
                req.setResponseListener( statusHandler );
                req.setErrorListener( imageHandler );
                commands.add( req );
            }
        }

        // Prepare CMD_EXT_FLIGHT_INFO_CONFIRM.
        req = new CommandRequest( (byte)63, cmdCallback );
        req.setProgressListener( timeoutHandler, 800L );
        commands.add( req );

        cmdIndex = 0;
    }


    /**
     * Logs and returns null when either argument is null, so callers must check the result before
     * calling start.
     */
    public static FlightInfoCmdSet create( BagTagFlightInfo flightInfo, TagConnection gatt )
    {
        FlightInfoCmdSet cmdSet = null;

        if( gatt == null )
        {
            Log.e( TAG, "createFlightInfoCmdSet() -- no connection !" );
        }
        else
        if( flightInfo == null )
        {
            Log.e( TAG, "createFlightInfoCmdSet() - BagTagFlightInfo object not found !" );
        }
        else
        {
            cmdSet = new FlightInfoCmdSet( flightInfo, gatt );
        }

        return cmdSet;
    }


    private void setState( TransferState state )
    {
        synchronized( this.state )
        {
            this.state = state;
        }
    }


    /**
     * With on_error false it takes the next command, or reports SUCCESS when none are left. With
     * on_error true it retries or skips currentCommand. It returns false both when the list is
     * finished and when the chain aborts, so false alone does not mean failure.
     */
    boolean sendNextCmd( boolean on_error )
    {
        boolean success = false;
        boolean new_cmd;

        if( on_error )
        {
            boolean retry;
            // A recorded start time switches to the time rule. For example, a failure 12 s after
            // the start skips to the next command without any failure callback; a failure at 4 s
            // retries.
            if( 0 != currentCommand.getStartTime() )
            {
                if( 10000L < System.currentTimeMillis() - currentCommand.getStartTime() )
                {
                    Log.i( TAG, "sendCmd - " + currentCommand.getCmdInfo().codeName() + " ignore due to retry " + retryCount + " times in 10000ms !" );
                    retry = false;
                    new_cmd = true;
                }
                else
                {
                    retry = true;
                    new_cmd = false;
                }
            }
            else
            {
                // Example: the first send sets retryCount to 1 and the first two failures raise it
                // to 2 and 3. The failure after that third send aborts with the last reply's
                // errorCode.
                if( 3 == retryCount )
                {
                    Log.e( TAG, "sendCmd - reach max retry count - flight tag sent failed !" );
                    setState( TransferState.TIMEOUT_ABORT );
                    aborted = true;
                    connection.eventCallback.onFlightTagDone( errorCode );
                    return success;
                }
                retry = true;
                new_cmd = false;
            }

            if( retry )
            {
                Log.i( TAG, "sendCmd - " + currentCommand.getCmdInfo().codeName() + " retryCnt=" + retryCount );
                retryCount++;
            }
        }
        else
        {
            // cmdIndex past the end means every command either got a SUCCESS reply or was skipped.
            if( commands.size() <= cmdIndex )
            {
                errorCode = ResultCode.SUCCESS;
                setState( TransferState.SUCCESS );
                connection.eventCallback.onFlightTagDone( errorCode );
                return success;
            }
            new_cmd = true;
        }

        if( new_cmd )
        {
            retryCount = 1;
            currentCommand = (CommandRequest)commands.get( cmdIndex++ );

            boolean ignore_logo = false;
            if( currentCommand.getCode() == 22 )
            {
                // The image is skipped when the tag reported a version at least as new as
                // flightInfo's, for example tag 3 and info 3. It is also skipped when the payload
                // exceeds 5120 bytes, which reports ERR_FILE_TOO_LARGE.
                ignore_logo = ((-1 != logoVersion) && ( logoVersion >= flightInfo.getAirLineLogoVersion() ));
                if( ( 5 * 1024 ) < currentCommand.getPayloadLength() )
                {
                    ignore_logo = true;
                    connection.eventCallback.onAirLineLogoImageSet( ResultCode.ERR_FILE_TOO_LARGE );
                    Log.e( TAG, "sendCmd - skip to send airline logo image - ErrorCode.ERR_FILE_TOO_LARGE !" );
                }

                // The image is always added just before the confirm command, so skipping it sends
                // the confirm command instead.
                if( ignore_logo )
                    currentCommand = (CommandRequest)commands.get( cmdIndex++ );
            }
        }

        // On a retry this sends the same currentCommand again.
        success = connection.send( currentCommand );

        // A failed send aborts the whole chain with ERR_SEND_CMD, and no later command is tried.
        if( !success )
        {
            Log.e( TAG, "sendCmd - failed !" );
            errorCode = ResultCode.ERR_SEND_CMD;
            setState( TransferState.SEND_FAILED_ABORT );
            aborted = true;
            connection.eventCallback.onFlightTagDone( errorCode );
        }

        return success;
    }


    /**
     * Marks the transfer RUNNING before the first send and returns whether that send went out.
     */
    @Override
    public boolean start()
    {
        boolean success = false;

        if( 0 != cmdIndex )
        {
            Log.e( TAG, "send() - already in sending progess !!" );
        }
        else
        {
            setState( TransferState.RUNNING );
            success = sendNextCmd( false );
        }

        return success;
    }


    /**
     * Returns false only when the reply code does not match the current command. A matching reply
     * is always consumed, reported to its item callback and followed by the next send or a retry.
     */
    @Override
    public boolean accept( TagResponse response )
    {
        boolean accepted = false;

        // Masking with 0x7F clears the top bit, so for example reply code 0x81 matches command 1.
        int code = response.getCode() & 0x7F;

        if( code != currentCommand.getCode() )
            return accepted;
        accepted = true;

        errorCode = ResultCode.fromValue( 0xFF & response.getEvent().getParam2() );

        String str = CommandTable.getCommandName( (byte)code );
        Log.i( TAG, "rx: " + str + " " + errorCode );

        if( code == 1 )
        {
            connection.eventCallback.onBagTagIdSet( errorCode );
        }
        else if( code == 2 )
        {
            connection.eventCallback.onHasPriorityTypeSet( errorCode );
        }
        else if( code == 18 )
        {
            connection.eventCallback.onPriorityTypeSet( errorCode );
        }
        else if( code == 3 )
        {
            connection.eventCallback.onIsInsideEUSet( errorCode );
        }
        else if( code == 4 )
        {
            connection.eventCallback.onFileKeySet( errorCode );
        }
        else if( code == 5 )
        {
            connection.eventCallback.onPassengerNameSet( errorCode );
        }
        else if( code == 6 )
        {
            byte[] arr = currentCommand.getPayload();
            // Only indexes 0 to 2 have a callback; index 3 (the extra item) gets none but still
            // advances the chain.
            if( arr[0] == 0 )
                connection.eventCallback.onFlightDestinationSet( errorCode );
            else
            if( 1 == arr[0] )
                connection.eventCallback.onFlightNumberSet( errorCode );
            else
            if( 2 == arr[0] )
                connection.eventCallback.onFlightDateSet( errorCode );
        }
        else if( code == 7 )
        {
            // Every route item reports through the same onRouteSet callback, whatever its index.
            connection.eventCallback.onRouteSet( errorCode );
        }
        else if( code == 10 )
        {
            connection.eventCallback.onQrCodeSet( errorCode );
        }
        else if( code == 21 )
        {
            byte[] data = response.getData();

            if( errorCode == ResultCode.SUCCESS )
            {
                // The reply holds the logo name; the version sits between '_' and '.'.
                int start_index = -1;
                // The search starts at byte 2. For example, data "xxAB_12.jx" gives start_index 5
                // and end_index 7, so the version is 12.
                for( int i = 2; i < data.length; i++ )
                {
                    if( data[i] == '_' )
                    {
                        start_index = i + 1;
                        break;
                    }
                }

                if( start_index != -1 )
                {
                    int end_index = -1;
                    for( int i = start_index; i < data.length; i++ )
                    {
                        if( data[i] == '.' )
                        {
                            end_index = i;
                            break;
                        }
                    }

                    if( end_index != -1 )
                    {
                        int version_length = end_index - start_index;
                        String ver_str = new String( data, start_index, version_length );
                        // A version that is not a decimal integer makes Integer.valueOf throw
                        // NumberFormatException out of accept.
                        logoVersion = Integer.valueOf( ver_str );
                        Log.i( TAG,  "rx airline_logo_id verion : " + logoVersion );
                    }
                }
            }

            connection.eventCallback.onAirLineLogoIdSet( errorCode );

            // Forced to SUCCESS after the callback, so a failed logo id reply still moves on to
            // the next command instead of retrying it.
            errorCode = ResultCode.SUCCESS;
        }
        else if( code == 22 )
        {
            connection.eventCallback.onAirLineLogoImageSet( errorCode );
        }
        else if( code == 63 )
        {
            connection.eventCallback.onFlightTagEpdUpdated( errorCode );
        }

        // Any result other than SUCCESS goes down the retry path.
        if( errorCode == ResultCode.SUCCESS )
            sendNextCmd( false );
        else
        {
            Log.e( TAG, "receive() - " + CommandTable.getCommandName( (byte)code ) + " failed - retryCnt=" + retryCount );
            sendNextCmd( true );
        }

        return accepted;
    }


    @Override
    public boolean isCancelled()
    {
        return aborted;
    }


    /**
     * SUCCESS counts as closed along with the three abort states; IDLE and RUNNING do not.
     */
    @Override
    public boolean isClosed()
    {
        return ( ( TransferState.ERR_ABORT == state )
              || ( TransferState.TIMEOUT_ABORT == state )
              || ( TransferState.SEND_FAILED_ABORT == state )
              || ( TransferState.SUCCESS == state ) );
    }
}
