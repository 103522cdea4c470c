/*
 * A first packet accepted only with the 0xf2 marker. After a successful parse, it works out from
 * the declared length how many packets the whole message spans, counting 15 payload bytes in this
 * packet and 19 in each continuation packet.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

public class PacketF2 extends FirstPacket {

	int packetCount ;
	int lastLength ;

	PacketF2(byte[] data) {
		if( (byte) 0xf2 != data[0] )
		{
			this.ready = false ;
			
			Log.i(TagResponse.TAG, "PktF2 - 1st bye should be 0xf2 !") ;
			return ;
		}

		if( parse(data) ) {
			packetCount = 1 ;
			
			int remain = this.getDeclaredLength() - 15 ;		// first packet contains 15 data bytes
		
			// packetCount includes this packet. For example, declared length 40 leaves 25, which
			// becomes count 2 and 6 remaining, then count 3 with lastLength 6.
			do{
				if( 19 > remain )
				{
					packetCount++ ;
					lastLength = remain ;
					remain = 0 ;
				}
				else 
				{
					packetCount++ ;
					remain -= 19 ;
				
					if( 0 == remain )
					{
						packetCount++ ;
						lastLength = remain ;
					}
				}
			} while( remain > 0 ) ;
		}
	}
	
	int getPacketCount() {
		return packetCount ;
	}

}
