package com.mirodex.lib.tagble;

/**
 * The BLE service listener to deliver TAG command execution result to client application.
 */
public interface CommandResponseListener {

    /**
     * Called with the sent request and the tag's reply to it.
     */
    public void onResponse( CommandRequest req, TagResponse msg );
}
