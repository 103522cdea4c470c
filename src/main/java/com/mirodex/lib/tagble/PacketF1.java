/*
 * A first packet accepted only with the 0xf1 marker; any other marker leaves it not ready without
 * parsing.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

public class PacketF1 extends FirstPacket {
	
    PacketF1(byte[] data) {
		
		if( (byte) 0xf1 != data[0] )
		{
			this.ready = false ;
			
			Log.i(TagResponse.TAG, "PktF1 - 1st bye should be 0xf1 !") ;
			return ;
		}
		
		parse(data) ;
	}
}
