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
     * without any callback. The copyData argument differs per code: 3 for the UBI, 0 for the MAC
     * address, 2 elsewhere.
     */
    @Override
    public void onResponse( CommandRequest req, TagResponse msg )
    {
        ResultCode e = ResultCode.fromValue( 0xFF & msg.getEvent().getParam2() );
        int code = req.getCode();

        if( code == 16 )
        {
            owner.connection.eventCallback.onUbiSet( e );
        }
        else if( code == 17 )
        {
            byte[] arr = msg.copyData( 3 );
            owner.connection.eventCallback.onUbiRead( e, arr );
        }
        else if( code == 19 )
        {
            owner.connection.eventCallback.onUbiRemoved( e );
        }
        else if( code == 8 )
        {
            owner.connection.extendedCallback.onOwnerSet( e );
        }
        else if( code == 58 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onFirmwareVersionRead( e, arr );
        }
        else if( code == 13 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onSerialNumberRead( e, arr );
        }
        else if( code == 14 )
        {
            byte[] arr = msg.copyData( 0 );
            // The MAC address is always reported as SUCCESS, whatever the event value.
            ResultCode error = ResultCode.SUCCESS;
            owner.connection.eventCallback.onMacAddressRead( error, arr );
        }
        else if( code == 20 )
        {
            owner.connection.eventCallback.onDemoModeSwitched( e );
        }
        else if( code == 63 )
        {
            owner.connection.eventCallback.onEpdUpdated( e );
        }
        else if( code == 11 )
        {
            byte[] arr = msg.copyData( 2 );
            // The battery level is the first copied byte, or 0 when nothing was copied.
            byte level = ( arr != null && 0 < arr.length ) ? arr[0] : 0;
            owner.connection.eventCallback.onBatteryRead( e, level );
        }
        else if( code == 23 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onLanguageSet( e, arr );
        }
        else if( code == 48 )
        {
            byte[] arr = msg.getData();
            // Only handled when byte 2 is 1. The status flags come from bytes 3 to 5, reported only
            // on SUCCESS with at least 6 bytes. onConnectedStatusRead fires either way.
            if( arr != null && 2 < arr.length && arr[2] == 1 ) // Verify sub-command GET
            {
                if( e == ResultCode.SUCCESS && 5 < arr.length )
                {
                    boolean registered = false;
                    boolean in_workable_temperature = false;
                    boolean enough_battery = false;
                    if( arr[3] != 0 )
                        registered = true;
                    if( arr[4] != 0 )
                        in_workable_temperature = true;
                    if( arr[5] != 0 )
                        enough_battery = true;
                    owner.connection.eventCallback.onDeviceStatus( registered, in_workable_temperature, enough_battery );
                }
                owner.connection.eventCallback.onConnectedStatusRead( e );
            }
        }
        else if( code == 26 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onActivationCodeRead( e, arr );
        }
        else if( code == 27 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.connection.eventCallback.onPcbaCodeRead( e, arr );
        }
        else if( code == 28 )
        {
            owner.connection.eventCallback.onSerialNumberSet( e );
        }
        else if( code == 29 )
        {
            owner.connection.eventCallback.onActivationCodeSet( e );
        }
        else if( code == 30 )
        {
            owner.connection.eventCallback.onPowerOffImageReset( e );
        }
        else if( code == 33 )
        {
            owner.connection.eventCallback.onUserPowerOff( e );
        }
    }
}
