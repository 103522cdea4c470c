/*
 * Callback for a file transfer's progress and its final result.
 */
package com.mirodex.lib.tagble;

public interface TransferCallback {
    void onProgress(String msg, int showtime, int progress);
    void onFinished(int res, int total);
}
