/*
 * Deferred step that moves the connection to RUNNING, unless a disconnect is pending, in which
 * case it only logs and returns.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class TagReadyDelayTask implements DelayedTask {

    final TagConnection connection;

    TagReadyDelayTask(TagConnection connection)
    {
        this.connection = connection;
    }


    @Override
    public void run()
    {
        if( connection.disconnectChecker.isPending() )
        {
            Log.e( TagServiceImpl.TAG2, "RunTagReadyDelay.run() - drop running message due to disconnect is in progress !" );
            return;
        }

        connection.changeState( BleConnectState.RUNNING );
    }
}
