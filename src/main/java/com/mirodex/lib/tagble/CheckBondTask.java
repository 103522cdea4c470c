/*
 * Runs a deferred check of the connection's bond state. While bonding it does nothing. When bonded
 * it moves the connection to service discovery. In any other bond state, or when that move does
 * not return OK, it posts a GATT disconnect message to the service handler.
 */
package com.mirodex.lib.tagble;

import android.os.Message;
import android.util.Log;

class CheckBondTask implements DelayedTask {

    final TagConnection connection;

    CheckBondTask(TagConnection connection)
    {
        this.connection = connection;
    }


    @Override
    public void run()
    {
        BondState bond_state = BondState.fromCode( connection.device.getBondState() );
        if( bond_state == BondState.BONDING )
        {
            Log.i( TagServiceImpl.TAG2, "RunCheckBond.run() - skip due to BONDED->BONDING detected !!" );
        }
        else
        {
            boolean force_disconnect = true;
            if( bond_state == BondState.BONDED )
            {
                BleSetupResult auth_ret = connection.changeState( BleConnectState.WAIT_SERVICE_DISCOVERY );

                if( auth_ret == BleSetupResult.OK )
                {
                    force_disconnect = false;
                }
                else
                if( auth_ret == BleSetupResult.SERVICE_DISCOVERY_FAILED )
                    Log.e( TagServiceImpl.TAG2, "RunCheckBond discoverServices failed !" );
            }

            if( force_disconnect )
            {
                Log.e( TagServiceImpl.TAG2, "RunCheckBond.run() - force_disconnect !" );

                Message msg = MessageFactory.createGattDisconnectMessage( connection );
                // A zero delay still goes through the handler's queue, so the disconnect runs
                // after the current message rather than inside this call.
                connection.tagService.handler.sendMessageDelayed( msg, 0 );
            }
        }
    }
}
