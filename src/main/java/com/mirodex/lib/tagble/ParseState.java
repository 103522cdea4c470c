/*
 * States of the packet assembler in TagResponse.parseRxStream.
 */
package com.mirodex.lib.tagble;

enum ParseState {
	IDLE, WAITTING_CONTINUOUS_PKT, DONE, ERROR
}
