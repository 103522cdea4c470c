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
        ErrorCode e = ErrorCode.fromValue( 0xFF & msg.getEvent().getValue() );
        int code = req.getCode();

        if( code == 16 )
        {
            owner.service.callbacks.onOtaStatus( e );
        }
        else if( code == 17 )
        {
            byte[] arr = msg.copyData( 3 );
            owner.service.callbacks.onStartOta( e, arr );
        }
        else if( code == 19 )
        {
            owner.service.callbacks.onFinishOta( e );
        }
        else if( code == 8 )
        {
            owner.service.flightCallbacks.onSetTagTime( e );
        }
        else if( code == 58 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.service.callbacks.onDisplayImage( e, arr );
        }
        else if( code == 13 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.service.callbacks.onPhotoList( e, arr );
        }
        else if( code == 14 )
        {
            byte[] arr = msg.copyData( 0 );
            // The photo image is always reported as SUCCESS, whatever the event value.
            ErrorCode error = ErrorCode.SUCCESS;
            owner.service.callbacks.onPhotoImage( error, arr );
        }
        else if( code == 20 )
        {
            owner.service.callbacks.onDeletePhotoImage( e );
        }
        else if( code == 63 )
        {
            owner.service.callbacks.onFinishBagTag( e );
        }
        else if( code == 11 )
        {
            byte[] arr = msg.copyData( 2 );
            // The count is the first copied byte, or 0 when nothing was copied.
            byte count = ( arr != null && 0 < arr.length ) ? arr[0] : 0;
            owner.service.callbacks.onPictureCount( e, count );
        }
        else if( code == 23 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.service.callbacks.onInvWakeupMode( e, arr );
        }
        else if( code == 48 )
        {
            byte[] arr = msg.getData();
            // Only handled when byte 2 is 1. Alert flags come from bytes 3 to 5, reported only on
            // SUCCESS with at least 6 bytes. onGetAllAlertStatus fires either way.
            if( arr != null && 2 < arr.length && arr[2] == 1 ) // Verify sub-command GET
            {
                if( e == ErrorCode.SUCCESS && 5 < arr.length )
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
                    owner.service.callbacks.onAlertStatus( wakeup_on, unaccompanied_baggage_on, alarm_switch_alert_on );
                }
                owner.service.callbacks.onGetAllAlertStatus( e );
            }
        }
        else if( code == 26 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.service.callbacks.onSafStateHistory( e, arr );
        }
        else if( code == 27 )
        {
            byte[] arr = msg.copyData( 2 );
            owner.service.callbacks.onSafStateCompartment( e, arr );
        }
        else if( code == 28 )
        {
            owner.service.callbacks.onChargingStatusWakeUp( e );
        }
        else if( code == 29 )
        {
            owner.service.callbacks.onSetFlightCheckInAlert( e );
        }
        else if( code == 30 )
        {
            owner.service.callbacks.onGetFlightCheckInAlert( e );
        }
        else if( code == 33 )
        {
            owner.service.callbacks.onResetTag( e );
        }
    }
}
