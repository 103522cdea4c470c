/*
 * Decodes a connect-status payload whose first byte is the status. Status 0x01 puts the next three
 * bytes into ConnectInfo, 0x49 puts the next byte into PairingResult, and the other listed
 * statuses carry nothing. createInstance checks lengths before constructing, so the constructor
 * can index the payload without bounds errors.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class RxConnectStatus extends RxCommand {

	public static final String TAG = RxConnectStatus.class.getSimpleName();

	byte status;
	ConnectInfo connectInfo;
	PairingResult errorInfo;

	private RxConnectStatus(CommandId header, byte[] payload) {
		super(header) ;
		
		// An unlisted status is still stored and the object still built, with both info fields
		// left null; only an error is logged.
		byte status = payload[0] ;
		this.status = status;
		if ( 0x01 == status ) {
			this.connectInfo = new ConnectInfo(payload[1],payload[2],payload[3]) ;
		} else if ( 0x02 == status || 0x04 == status || 0x44 == status || 0x45 == status ) {
			// no extra data for these status types
		} else if ( 0x49 == status ) {
			this.errorInfo = new PairingResult(payload[1]) ;
		} else {
			Log.e(TAG, "RxCmd_3eConnectStatus - not supported status type = " + status);
		}
	}

	public static RxConnectStatus createInstance(CommandId header, byte[] payload) {
		
		// These checks cover exactly the bytes the constructor reads: 4 for status 0x01, 2 for
		// 0x49 and 1 for any other status.
		if( null == payload || 0 >= payload.length )
		{
			Log.i(TAG, "RxCmd_3eConnectStatus.createInstance() - invalid data !");
			return null; 
		} 
		else if ( 0x01 == payload[0] && payload.length < 4 )
		{
			Log.i(TAG, "RxCmd_3eConnectStatus.createInstance() - type:0x" + payload[0] 
					+ " invalid data !");
			return null;
		}
		else if ( 0x49 == payload[0] && payload.length < 2 )
		{
			Log.i(TAG, "RxCmd_3eConnectStatus.createInstance() - type:0x" + payload[0] 
					+ " invalid data !");
			return null;
		}
		
		return new RxConnectStatus(header, payload);
	}
	
	byte getStatus() {
		return status;
	}

	/**
	 * Null unless the status is 0x01.
	 */
	ConnectInfo getConnectInfo() {
		return connectInfo;
	}

	/**
	 * Null unless the status is 0x49.
	 */
	PairingResult getErrorInfo() {
		return errorInfo;
	}
	
}
