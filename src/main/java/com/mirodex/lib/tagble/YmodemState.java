/*
 * Top-level Y-modem session stages, from start request to DONE.
 */
package com.mirodex.lib.tagble;

enum YmodemState {
    SEND_YMODEM_START_REQUEST,
    RUN_Y_MODEM_STEP,
    WAIT_YMODEM_RESULT,
    DONE,
}
