/*
 * Forwards Ymodem transfer events to a firmware-upgrade session, choosing the target by the
 * session's current step.
 */
package com.mirodex.lib.tagble;

class YmodemProgressRelay implements TransferCallback {
    final FirmwareUpgradeCmdSet session;

    YmodemProgressRelay(FirmwareUpgradeCmdSet session) {
        this.session = session;
    }

    @Override
    public void onProgress(String name, int state, int arg) {
        // Only the progress value is passed on, to the main, resource UI or custom resource bar;
        // other steps ignore it.
        if (session.state == UpgradeStep.RUN_YMODEM_MAIN) {
            session.callback.setMainProgress(arg);
        } else if (session.state == UpgradeStep.RUN_YMODEM_RES_UI) {
            session.callback.setResUiProgress(arg);
        } else if (session.state == UpgradeStep.RUN_YMODEM_CUSTOM_RES) {
            session.callback.setCustomResProgress(arg);
        }
    }

    @Override
    public void onFinished(int result, int progress) {
        // Finishing a Ymodem step moves the session to the matching wait-for-done step, whatever
        // the result code.
        if (UpgradeStep.RUN_YMODEM_MAIN == session.state) {
            session.setState(UpgradeStep.WAIT_NOTIFY_MAIN_DONE);
        } else if (UpgradeStep.RUN_YMODEM_RES_UI == session.state) {
            session.setState(UpgradeStep.WAIT_NOTIFY_RES_UI_DONE);
        } else if (UpgradeStep.RUN_YMODEM_CUSTOM_RES == session.state) {
            session.setState(UpgradeStep.WAIT_NOTIFY_CUSTOM_RES_DONE);
        }
    }
}
