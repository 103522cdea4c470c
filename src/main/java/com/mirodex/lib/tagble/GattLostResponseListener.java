/*
 * Response listener for FlightInfoCmdSet that only logs, at error level, that a command's response
 * was lost.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class GattLostResponseListener implements CommandResponseListener {
    final FlightInfoCmdSet controller;

    GattLostResponseListener(FlightInfoCmdSet controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(CommandRequest request, TagResponse response) {
        // Only the request's command name is used, and the log uses the controller's tag; the
        // response itself is ignored.
        Log.e(FlightInfoCmdSet.TAG, "onCmdResp() - " + request.getCmdInfo().codeName() + " lost response !!!");
    }
}
