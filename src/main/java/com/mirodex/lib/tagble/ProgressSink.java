/*
 * Receives transfer start and end, plus progress for three separate upgrade areas.
 */
package com.mirodex.lib.tagble;

interface ProgressSink {
    void onTransferStart();

    void onTransferEnd();

    void setMainProgress(int value);

    void setResUiProgress(int value);

    void setCustomResProgress(int value);
}
