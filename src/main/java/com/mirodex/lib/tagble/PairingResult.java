/*
 * Wraps a pairing result code. The static fromCode maps 0x00, 0x01 and 0x04 to named statuses and
 * every other code to UNKNOWN_ERROR, whatever code is stored.
 */
package com.mirodex.lib.tagble;

public class PairingResult {
	private byte code;

	PairingResult(byte code) {
		this.code = code;		
	}

	public static PairingStatus fromCode(byte code) {
		if(code == 0x00) {
			return PairingStatus.SUCCESS;			
		} else if (0x01 == code){
			return PairingStatus.PASSKEY_ENTRY_FAILED;
		} else if (0x04 == code){
			return PairingStatus.CONFIRM_VALUE_FAILED ;
		} else {
			return PairingStatus.UNKNOWN_ERROR;
		}
	}
	
	public byte getCode(){
		return this.code;
	}
}
