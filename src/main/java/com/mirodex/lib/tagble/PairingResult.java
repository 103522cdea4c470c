package com.mirodex.lib.tagble;

public class PairingResult {
	private byte code;

	PairingResult(byte code) {
		this.code = code;		
	}

	/**
	 * Static and independent of this instance's code. Only 0x00, 0x01 and 0x04 map to named
	 * results; every other code gives UNKNOWN_ERROR.
	 */
	public static PairingResult2 fromCode(byte code) {
		if(code == 0x00) {
			return PairingResult2.SUCCESS;			
		} else if (0x01 == code){
			return PairingResult2.PASSKEY_ENTRY_FAILED;
		} else if (0x04 == code){
			return PairingResult2.CONFIRM_VALUE_FAILED ;
		} else {
			return PairingResult2.UNKNOWN_ERROR;
		}
	}
	
	public byte getCode(){
		return this.code;
	}
}
