package com.mirodex.lib.tagble;

/**
 * Steps of a cancel handshake: start, send cancel packet, await acknowledgement, done.
 */
enum CancelState {
    IDLE,
    START,
    SEND_CANCEL_PKT,
    WAIT_CANCEL_ACK,
    DONE,
}
