/*
 * A lazily created singleton holds a service callback, a counter and a rolling sequence number.
 * Static helpers compute a table-driven checksum one nibble at a time and parse hex strings. The
 * table is built from hex on first use and cached for all later calls.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

class GlobalVars {
    private static final String TAG = GlobalVars.class.getSimpleName();
    public static GlobalVars instance;
    private static byte[] sbox;
    int counter = 0;
    TagServiceCallback callback;
    byte seqNo = 0;

    private GlobalVars() {
        Log.i(TAG, "GVars() - created !");
    }

    // one crc step: high nibble of data first, then low nibble
    private static byte crcStep(byte crc, byte data) {
        getSbox();

        int crc_int  = 0x000000ff & crc ;
    	int data_int = 0x000000ff & data ;

        int crcTmp = ((crc_int << 4) ^ sboxLookup((crc_int>>>4)^(data_int>>>4))) & 0x000000ff;

        return (byte)(((crcTmp << 4) ^ sboxLookup((data_int&0x000f)^(crcTmp>>>4))) & 0x000000FF);
    }

    /**
     * Runs crcStep over data[0..length-1], starting from seed. A length of 0 returns the seed
     * unchanged, and a length beyond data.length throws.
     */
    protected static byte computeCrc(byte seed, byte[] data, int length) {
        byte crc = seed;
        for( int i = 0; i < length; i++) {
            crc = crcStep(crc, data[i]);
        }
        return crc;
    }

    private static int sboxLookup(int idx) {
        int sbox_data = -1;

        if ((idx >= 0) && (idx <= 15)){
        	sbox_data = 0x000000ff & getSbox()[idx];
        } else {
            System.out.println("invaild index="+idx+" arry index out of bound, should be [0~15] !");
        }

        return sbox_data;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GlobalVars getInstance() {
        if(instance == null) {
            instance = new GlobalVars();
        }
        return instance;
    }

    /**
     * Reads two hex digits per output byte, high digit first, so "0a" gives 10; an odd-length
     * string throws on its last charAt.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    private static final byte[] getSbox() {
        if( null == sbox )
        {
        	//0x00,0x83,0x85,0x06,0x89,0x0a,0x0c,0x8f,0x91,0x12,0x14,0x97,0x18,0x9b,0x9d,0x1e
        	sbox = hexToBytes("00838506890a0c8f91121497189b9d1e") ;
        }
        return sbox;
    }

    void setCallback(TagServiceCallback callback) {
    	
    	Log.i(TAG, "setTagServiceCallback() - (cb==null)=>" + (null==callback));
    	
        this.callback = callback;
    }

    TagServiceCallback getCallback() {
        return this.callback;
    }

	int incrementCounter() {
		return ++counter;
	}

	/**
	 * Cycles through 1..127: the first call returns 1, and once seqNo reaches 127 the next call
	 * resets it and returns 1 again, so the value stays positive as a signed byte.
	 */
	public byte nextSeq() {
		if(127 <= seqNo){
			seqNo = 0 ;
		}
		seqNo++ ;
		return seqNo ;
	}
}
