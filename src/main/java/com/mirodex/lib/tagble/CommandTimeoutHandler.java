/*
 * Reacts to a command timeout by having the FlightInfoCmdSet controller send its next command,
 * either retrying the current one or moving on.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class CommandTimeoutHandler implements CommandTimeoutListener {

    final FlightInfoCmdSet controller;

    CommandTimeoutHandler(FlightInfoCmdSet controller) {
        this.controller = controller;
    }

    @Override
    public void onCommandTimeout(CommandRequest request) {
        // A request with code 49 always calls sendNextCmd(false), whether or not it is current.
        // Any other request gets sendNextCmd(true), which the log labels a retry, only if it
        // equals the current command; otherwise the timeout is ignored.
        if (request.getCode() == 49) {
            controller.sendNextCmd(false);
        } else if (request.equals(controller.currentCommand)) {
            Log.e(FlightInfoCmdSet.TAG, "onTimeout() - retry cmd:" + controller.currentCommand.getCmdInfo().codeName());
            controller.sendNextCmd(true);
        }
    }

}
