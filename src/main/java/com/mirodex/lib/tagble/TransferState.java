/*
 * States of a transfer: idle, running, success and three kinds of abort.
 */
package com.mirodex.lib.tagble;

enum TransferState{
    IDLE,
    RUNNING,
    ERR_ABORT,
    TIMEOUT_ABORT,
    SEND_FAILED_ABORT,
    SUCCESS
}
