/*
 * A TransferCallback that only logs progress and completion, at error level, under the Ymodem
 * sender's tag.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

public class NullTransferCallback implements TransferCallback{
    @Override
    public void onProgress(String msg, int showtime, int progress){
        Log.e(YmodemSender.TAG, "nullcb - index="+showtime+" "+progress+"%");
    }
    @Override
    public void onFinished(int res, int total){
        Log.e(YmodemSender.TAG, "nullcb - done - err="+res+" sentCount="+total);
    }
}
