package com.mirodex.lib.tagble;

import android.util.Log;

public abstract class PacketBase {

	abstract boolean isReady() ;
	abstract int getLength() ;
	abstract int getOffset() ;
	abstract byte[] getData() ;
	
	/**
	 * Copies this packet's payload into data, starting at dataPos.
	 * 
	 * @return TRUE if ok , FALSE otherwise
	 */
	boolean copyData(byte[] data, int dataPos) {
		// The destination must hold dataPos + getLength() bytes. A packet that is not ready and a
		// destination that is too small both return false, and only the second is logged.
		if( isReady() )
		{
			if( data.length < dataPos + getLength() )
			{
				Log.i(TagResponse.TAG, "pktF1.copyData - destination size not enough !") ;
			}
			else
			{
				System.arraycopy(getData(), getOffset(), data, dataPos, getLength());
				return true ;
			}
		}
		
		return false ;
	}
	
}
