/*
 * Packs and unpacks integers as little- or big-endian bytes at an offset inside an existing array.
 * The write methods overwrite bytes in place and throw on an out-of-range index. The reader logs
 * and returns null instead.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class ByteUtil {
	
	public static final String TAG = ByteUtil.class.getSimpleName();
	
	public static Integer readLittleEndian(byte[] src, int offset, int bytesOfInt)
	{
		Integer o = null;

		// A source that is too short, or a width other than 2 or 4, both leave o as null, so
		// callers must check for null before unboxing.
		if(src.length < offset + bytesOfInt) {
			Log.i(TAG, "LittleEndianBytesToInt - arry out of bound !");
		}else if(2 == bytesOfInt) {
			// Masking with 0xFF stops negative bytes from sign-extending; bytes 0x34,0x12 give
			// 0x1234.
			o = (src[offset+1] &0xFF) << (8*1) | src[offset+0] &0xFF;
		}else if(4 == bytesOfInt) {
			o = (src[offset+3] &0xFF) << (8*3) | (src[offset+2] &0xFF) << (8*2) |(src[offset+1] &0xFF) << (8*1) | src[offset+0] &0xFF;
		}else {
			Log.i(TAG, "LittleEndianBytesToInt - not support !");
		}
		
		return o;	
	}
	
    public static void writeLittleEndian32(int v,byte[] dest, int offset) {
    	dest[0+offset] = (byte)((v >>  0) & 0xFF);
    	dest[1+offset] = (byte)((v >>  8) & 0xFF);
    	dest[2+offset] = (byte)((v >> 16) & 0xFF);
    	dest[3+offset] = (byte)((v >> 24) & 0xFF);
    }
	
	public static void writeLittleEndian16(int v,byte[] dest, int offset) {
    	dest[0+offset] = (byte)((v >>  0) & 0xFF);
    	dest[1+offset] = (byte)((v >>  8) & 0xFF);
    }
	
	/**
	 * The most significant byte goes first, so 0x11223344 is written as 11 22 33 44 from the
	 * offset.
	 */
	public static void writeBigEndian32(int v, byte[] dest, int offset){
    	dest[3+offset] = (byte)((v >>  0) & 0xFF);
    	dest[2+offset] = (byte)((v >>  8) & 0xFF);
    	dest[1+offset] = (byte)((v >> 16) & 0xFF);
    	dest[0+offset] = (byte)((v >> 24) & 0xFF);
    }
	
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
