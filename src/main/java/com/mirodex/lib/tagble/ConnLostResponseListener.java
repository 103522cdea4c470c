/*
 * Response listener for a firmware-upgrade session that only logs, at error level, that a
 * command's response was lost.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class ConnLostResponseListener implements CommandResponseListener {
    final FirmwareUpgradeCmdSet owner;

    ConnLostResponseListener(FirmwareUpgradeCmdSet owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(CommandRequest request, TagResponse response) {
        // The response argument is never read; only the request's command name reaches the log.
        Log.e(FirmwareUpgradeCmdSet.TAG, "onCmdResp() - " + request.getCmdInfo().codeName() + " lost response !!!");
    }
}
