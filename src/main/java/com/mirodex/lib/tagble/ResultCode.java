/*
 * Result codes exchanged as ints: 0 is success, 1 to 13 are general errors, 0x8001 upward are
 * app-side errors, and -1 marks any number without a match.
 */
package com.mirodex.lib.tagble;

public enum ResultCode {
	SUCCESS(0),
	// general error
	ERR_UNKNOWN(1), ERR_BATTERY_LOW(2), ERR_TEMPERATURE_LOW(3),
	ERR_VERIFY_PACKET(4), ERR_COMMAND_NOT_SUPPORT(5), ERR_USER_BREAK(6),
	ERR_RETRY_COUNT_OVERFLOW(7), ERR_ERROR_COUNT_OVERFLOW(8), ERR_FILE_OPEN(9),
	ERR_FILE_SAVE(10), ERR_ABORT(11), ERR_DISCONNECT(12), ERR_CONTEXT_DATA(13),

	// app error
	ERR_SEND_CMD(0x8001), ERR_CMD_TIMEOUT(0x8002), ERR_CANCEL(0x8003),
	ERR_FILE_TOO_LARGE(0x8004), ERR_CANCEL_BY_PEER(0x8005),
	
	// out of range
	ERR_UNDEFINED(-1);

	/**
	 * Package-visible numeric code; YmodemSender compares ints from the tag and from its own
	 * cancel state against these values.
	 */
	int value;
	ResultCode(int value) {
		this.value = value;
	}
	/**
	 * Walks the constants in declaration order and returns the first whose value equals the
	 * argument; for example 0x8002 gives ERR_CMD_TIMEOUT, while 14 or 0x8006 fall through to
	 * ERR_UNDEFINED, as does -1 itself.
	 */
	public static ResultCode fromValue(int value) {		
		return (SUCCESS.getValue() == value) ? SUCCESS : 
				(ERR_UNKNOWN.getValue() == value) ? ERR_UNKNOWN : 
				(ERR_BATTERY_LOW.getValue() == value) ? ERR_BATTERY_LOW :
				(ERR_TEMPERATURE_LOW.getValue() == value) ? ERR_TEMPERATURE_LOW :
				(ERR_VERIFY_PACKET.getValue() == value) ? ERR_VERIFY_PACKET :
				(ERR_COMMAND_NOT_SUPPORT.getValue() == value) ? ERR_COMMAND_NOT_SUPPORT :
				(ERR_USER_BREAK.getValue() == value) ? ERR_USER_BREAK :
				(ERR_RETRY_COUNT_OVERFLOW.getValue() == value) ? ERR_RETRY_COUNT_OVERFLOW :
				(ERR_ERROR_COUNT_OVERFLOW.getValue() == value) ? ERR_ERROR_COUNT_OVERFLOW :
				(ERR_FILE_OPEN.getValue() == value) ? ERR_FILE_OPEN :
				(ERR_FILE_SAVE.getValue() == value) ? ERR_FILE_SAVE :
				(ERR_ABORT.getValue() == value) ? ERR_ABORT :
				(ERR_DISCONNECT.getValue() == value) ? ERR_DISCONNECT :
				(ERR_CONTEXT_DATA.getValue() == value) ? ERR_CONTEXT_DATA :
				(ERR_SEND_CMD.getValue() == value) ? ERR_SEND_CMD :
				(ERR_CMD_TIMEOUT.getValue() == value) ? ERR_CMD_TIMEOUT :
				(ERR_CANCEL.getValue() == value) ? ERR_CANCEL :
				(ERR_FILE_TOO_LARGE.getValue() == value) ? ERR_FILE_TOO_LARGE :
				(ERR_CANCEL_BY_PEER.getValue() == value) ? ERR_CANCEL_BY_PEER :
					ERR_UNDEFINED;
	}
	public int getValue() {
		return value;
	}
}
