package com.mirodex.lib.tagble;

/**
 * The BLE service listener to deliver TAG command execution result to client application.
 */
class CommandResponseHandler implements CommandResponseListener {

    final TagServiceContext owner;

    CommandResponseHandler(TagServiceContext owner)
    {
        this.owner = owner;
    }


    /**
     * Dispatches on the request code, not the response code; codes not listed here are dropped
     * without any callback. The copyData argument differs per code: 3 for start OTA, 0 for photo
     * image, 2 elsewhere.
     */
    @Override
    public void onResponse( CommandRequest req, TagResponse msg )
    {
        ResultCode e = ResultCode.fromValue( 0xFF & msg.getEvent().getParam2() );
        int code = req.getCode();

        if( code == 16 )
        {
            owner.connection.eventCallback.onReadFailed( e );
        }
        else if( code == 17 )
        {
            byte[] arr = msg.copyData( 3 );
            owner.connection.eventCallback.onCharacteristicData( e, arr );
        }
        else if( code == 19 )
        {
            owner.connection.eventCallback.onCharacteristicRead( e );
        }
        else if( code == 8 )
        {
            owner.connection.extendedCallback.onAck( e );
        }
        else if( code == 58 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onWriteFailed( e, arr );
        }
        else if( code == 13 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onNotifyData( e, arr );
        }
        else if( code == 14 )
        {
            byte[] arr = msg.copyData( 0 );
            // The photo image is always reported as SUCCESS, whatever the event value.
            ResultCode error = ResultCode.SUCCESS;
            owner.connection.eventCallback.onDescriptorWrite( error, arr );
        }
        else if( code == 20 )
        {
            owner.connection.eventCallback.onDescriptorRead( e );
        }
        else if( code == 63 )
        {
            owner.connection.eventCallback.onCharacteristicNotify( e );
        }
        else if( code == 11 )
        {
            byte[] arr = msg.copyData( 2 );
            // The count is the first copied byte, or 0 when nothing was copied.
            byte count = ( arr != null && 0 < arr.length ) ? arr[0] : 0;
            owner.connection.eventCallback.onCharacteristicByte( e, count );
        }
        else if( code == 23 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onIndicateData( e, arr );
        }
        else if( code == 48 )
        {
            byte[] arr = msg.getData();
            // Only handled when byte 2 is 1. Alert flags come from bytes 3 to 5, reported only on
            // SUCCESS with at least 6 bytes. onGetAllAlertStatus fires either way.
            if( arr != null && 2 < arr.length && arr[2] == 1 ) // Verify sub-command GET
            {
                if( e == ResultCode.SUCCESS && 5 < arr.length )
                {
                    boolean wakeup_on = false;
                    boolean unaccompanied_baggage_on = false;
                    boolean alarm_switch_alert_on = false;
                    if( arr[3] != 0 )
                        wakeup_on = true;
                    if( arr[4] != 0 )
                        unaccompanied_baggage_on = true;
                    if( arr[5] != 0 )
                        alarm_switch_alert_on = true;
                    owner.connection.eventCallback.onFlagsChanged( wakeup_on, unaccompanied_baggage_on, alarm_switch_alert_on );
                }
                owner.connection.eventCallback.onCharacteristicChanged( e );
            }
        }
        else if( code == 26 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onWriteComplete( e, arr );
        }
        else if( code == 27 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onCharacteristicWrite( e, arr );
        }
        else if( code == 28 )
        {
            owner.connection.eventCallback.onHeartbeat( e );
        }
        else if( code == 29 )
        {
            owner.connection.eventCallback.onSignal( e );
        }
        else if( code == 30 )
        {
            owner.connection.eventCallback.onKeyAck( e );
        }
        else if( code == 33 )
        {
            owner.connection.eventCallback.onLinkLost( e );
        }
    }
}
