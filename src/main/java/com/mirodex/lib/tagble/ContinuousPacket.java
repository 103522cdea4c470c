package com.mirodex.lib.tagble;

import android.util.Log;

public class ContinuousPacket extends PacketBase {
	boolean	ready ;
	byte[] 	data ;
	int 	length ;
	byte    crc;

	ContinuousPacket() {
		this.ready = false ;
	}

	@Override
	boolean isReady() {
		return this.ready ;
	}
	
	/**
	 * 
	 * @param seed 	- the user specified seed for crc computation
	 * @param data	- data to parse
	 * @return true if ok , false otherwise
	 */
	boolean parse(byte seed, byte[] data) {

		// data must be non-empty, since reading data[0] on an empty array throws.
		if( (byte) 0xf4 == data[0] )		// last continuous packet
		{
			// The last packet is fixed at 19 payload bytes. Its CRC is not compared here; it is
			// folded over every byte, trailing one included, and stored for getCrc.
			length = 19 ;
						
			crc    = GlobalVars.computeCrc(seed,data,data.length) ;	// compute crc include crc-byte  
			
		} 
		else if( (byte) 0xf8 == data[0] )		// intermediate continuous packet
		{
			// Drops the 0xf8 marker and the trailing CRC byte. For example, a 20-byte packet
			// carries 18 payload bytes starting at offset 1.
			length = data.length - 2 ;
			
			crc = GlobalVars.computeCrc(seed,data,data.length-1) ;	// compute crc while SKIPPING crc-byte (last byte)
			
	        if( data[data.length-1] != crc )
	        {
	        	Log.i(TagResponse.TAG, "ContinuousTransPkt - Pkt_" + data[0] + " wrong crc !") ;
	        	return false ;
	        }
		} 
		else
		{
			Log.i(TagResponse.TAG, "ContinuousTransPkt - 1st byte should be 0xf4 or 0xf8 !") ;
			return false ;
		}
	
	    // Reached only after the marker check and, for 0xf8, the CRC check pass. On failure ready
	    // stays false and copyData refuses.
	    this.data = data ;
	    
	    this.ready = true ;
	    
	    return true ;
	}

	@Override
	byte[] getData() {
		return this.data ;
	}

	@Override
	int getOffset() {
		return 1 ;
	}
	
	protected byte getCrc()
	{
		return this.crc;
	}
	
	@Override
	int getLength() {
		return length ;
	}
}
