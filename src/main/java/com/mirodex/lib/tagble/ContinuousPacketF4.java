/*
 * A continuation packet that parses only when the first byte is the 0xf4 marker; otherwise it
 * stays not ready.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

public class ContinuousPacketF4 extends ContinuousPacket {
	
    ContinuousPacketF4(byte seed, byte[] data) {
		
		if( (byte) 0xf4 != data[0] )
		{
			Log.i(TagResponse.TAG, "PktF4 - 1st bye should be 0xf4 !") ;
			return ;
		}
		
		parse(seed, data) ;
	}
}
