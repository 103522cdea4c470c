/*
 * A continuation packet that parses only when the first byte is the 0xf8 marker; otherwise it
 * stays not ready.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

public class ContinuousPacketF8 extends ContinuousPacket {
	
    ContinuousPacketF8(byte seed, byte[] data) {
		
		if( (byte) 0xf8 != data[0] )
		{
			Log.i(TagResponse.TAG, "PktF8 - 1st bye should be 0xf8 !") ;
			return ;
		}
		
		parse(seed, data) ;
	}
}
