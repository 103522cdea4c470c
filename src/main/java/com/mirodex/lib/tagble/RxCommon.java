package com.mirodex.lib.tagble;

import android.util.Log;

class RxCommon {

	public static final String TAG = RxCommon.class.getSimpleName();
	
	byte type ;
	byte subType;
	byte param1;
	byte param2;
	private boolean hasPayload;

	private RxCommon(byte type, byte subType, byte param1, byte param2, boolean hasPayload) {
		super();
		this.type = type;
		this.subType = subType;
		this.param1 = param1;
		this.param2 = param2;
		this.hasPayload = hasPayload;
	}

	/**
	 * A payload shorter than 2 bytes holds no result and gives null. hasPayload is true only when
	 * more than those two are present.
	 */
	public static RxCommon createInstance(TagResponse result) {
		byte[] payload = result.getData() ;
		if( null == payload || payload.length < 2 )
		{
        	Log.i(TAG, "RxCommon.createInstance() - invalid rx pkt !");
			return null ;
		} 
		return new RxCommon(result.getCode(), result.getSubCmd(),
				payload[0], payload[1],
				(2<payload.length ) );
	}
	
	public byte getParam2() {
		return param2;
	}
	
	
	
}
