package com.mirodex.lib.tagble;

import android.util.Log;

public class FirstPacket extends PacketBase {
	boolean	ready ;
	byte	seq;
    byte	code;
    int     declaredLength ;
	int		length ;
    byte[]  rawData ;
    byte    crc;

	FirstPacket() {
		this.ready = false ;
	}

	@Override
	boolean isReady() {
		return this.ready ;
	}
	
	/**
	 * Layout is marker (0xf1 or 0xf2), sequence number, command code, then a 2-byte declared length
	 * at offsets 3 and 4. Payload starts at offset 5.
	 */
	protected boolean parse(byte[] data) {
		if( (byte) 0xf1 != data[0] && (byte) 0xf2 != data[0] )
		{
			Log.i(TagResponse.TAG, "FirstTransPkt - 1st byte should be 0xf1 or 0xf2 !") ;
			return false ;
		}

		this.rawData 		= data ;
		this.seq      		= data[1] ;
		this.code   		= data[2] ;
		this.declaredLength = ByteUtil.readLittleEndian(data,3,2) ;
		// The first packet's CRC always starts from a zero seed.
		this.crc 			= 0 ;
		
		if( (byte) 0xf1 == data[0] )
		{
			// 0xf1 carries the whole message: total size minus 5 header bytes and 1 CRC byte must
			// equal the declared length. For example, 26 bytes gives 20.
			length = data.length - 1 - 5 ;
        
	        if( length != this.declaredLength )
	        {
	        	Log.i(TagResponse.TAG, "FirstTransPkt - 0xf1 - wrong data len !") ;
	        	return false ;
	        }
	                
	        crc = GlobalVars.computeCrc(crc,data,data.length-1) ;	// compute crc while skipping crc-byte (last byte)
	      
	        if( data[data.length-1] != crc )
	        {
	        	Log.i(TagResponse.TAG, "FirstTransPkt - Pkt_" + data[0] + "wrong crc !") ;
	        	return false ;
	        }
		} 
		else
		{
			// 0xf2 carries 15 payload bytes and no CRC byte. The CRC over all its bytes is kept in
			// crc and exposed by getCrc.
			length = 15 ;
		    
			crc = GlobalVars.computeCrc(crc,data,data.length) ;	// no crc byte to skip here
		}
		
	    this.ready = true ;
	    return true ;
	}
	
	@Override
	byte[] getData() {
		return this.rawData ;
	}

	@Override
	int getOffset() {
		return 5 ;
	}

	@Override
	int getLength() {
		return this.length ;
	}
	
	protected byte getCrc()
	{
		return this.crc;
	}
	
	int getDeclaredLength()
	{
		return this.declaredLength;
	}

	/**
	 * Returns the code field.
	 */
	byte getCode()
	{
		return this.code;
	}

	/**
	 * Returns the seq field.
	 */
	byte getSeq()
	{
		return this.seq;
	}

}
