/*
 * Formats bytes as rows of 16. Each row is a 4-digit hex offset, the hex pairs with an extra gap
 * after every group of four, then a text column where non-printable bytes show as '.'. Full rows
 * are printed first, then one padded tail row that keeps the columns aligned. hideAddress drops
 * the offset, and hideHex drops the text column. logHex renders a dump into memory and sends it to
 * the Android debug log.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class HexDump {

	/**
	 * Prints both the offset and the text column.
	 */
	public static void hexDump(PrintStream out, String title, byte[] ptrBuf, int len) {
		hexDumpWithFlags(out, title, ptrBuf, len, false, false) ;
	}
	
    public static void hexDumpWithFlags(PrintStream out, String title, byte[] ptrBuf, int len, boolean hideHex, boolean hideAddress) {        
        // column holds one row's text cells, digit holds two hex characters, addrBuf holds the 4
        // offset digits, and table maps 0..15 to '0'..'9' and 'A'..'F'.
        byte column[] = new byte[18]; 
        byte[] digit = new byte[4]; 
        byte[] addrBuf = new byte[8]; 
        byte[] table = new byte[20]; 
        /* hex digits 0..9, A..F */
        table[0] =   0x30 ; table[1]  =   0x31 ; table[2]  =   0x32 ; table[3]  =   0x33 ; table[4]  =   0x34 ;
        table[5] =   0x35 ; table[6]  =   0x36 ; table[7]  =   0x37 ; table[8]  =   0x38 ; table[9]  =   0x39 ;
        table[10] =  0x41 ; table[11] =   0x42 ; table[12] =   0x43 ; table[13] =   0x44 ; table[14] =   0x45 ;
        table[15] =  0x46 ;
        int rows, remain;
        int value;
        
        out.println(title + " - " + len + " bytes.");
        // For example, len 37 gives 2 full rows and a 5-byte tail row at offset 0020.
        rows = len >> 4;
        remain = len & 0xf;
        int jkl;
        for(jkl = 0; jkl < rows; jkl++) {
            value = jkl * 16;
            // The offset prints as only 4 hex digits, so for data beyond 0xFFFF only its low 16
            // bits show.
            addrBuf[0] = (byte)table[(value >> 12) & 0xf];  /* digit 1 0 	*/
            addrBuf[1] = (byte)table[(value >> 8) & 0xf];  /* digit 2 1 	*/
            addrBuf[2] = (byte)table[(value >> 4) & 0xf];  /* digit 2 1 	*/
            addrBuf[3] = (byte)table[value & 0xf];        /* digit 3 2 	*/
            if( !hideAddress ) {
            	out.print(new String(addrBuf, 0, 4) + ": ") ;
            }
            int idx = 0 ;
            while( true ) {
                if(idx < 16) {
                	column[idx] = ptrBuf[jkl*16 + idx] ;
                    // Masking after the arithmetic shift keeps the high nibble right for negative
                    // bytes, so -1 prints as FF.
                    digit[0] = (byte)table[(column[idx] >> 4) & 0xf];
                    digit[1] = (byte)table[column[idx] & 0xf];
                    out.print((char)digit[0]);
                    out.print((char)digit[1]);
                    out.print(' ') ;
	                if( idx == 3 || idx == 7 || idx == 11 ) {
	                    out.print(" ");
	                }
            	} else {
            		break ;
            	}

                // The replacement comes after the hex is printed, so the hex still shows the raw
                // byte. Bytes below 32, which include every byte with the high bit set because
                // Java bytes are signed, become '.' (46) in the text column.
                if( column[idx] < 32 || column[idx] > 217) {
                	column[idx] = 46 ;
                }
                
                idx++ ;
            }
            
            if (!hideHex) {
	            out.println(" | " + new String(column, 0, idx) + " |"); 
            } else {
            	if(!hideAddress){
            		out.println();
            	}
            }
        }


        // Handles the final partial row, starting at offset rows*16.
        int idx;
        if(remain > 0) {
	        value = jkl*16;
	        addrBuf[0] = (byte)table[(value >> 12)&0xf];  /* digit 1 0 	*/
	        addrBuf[1] = (byte)table[(value >> 8)&0xf];  /* digit 2 1 	*/
	        addrBuf[2] = (byte)table[(value >> 4)&0xf];  /* digit 2 1 	*/
	        addrBuf[3] = (byte)table[(value)&0xf];        /* digit 3 2 	*/
	        if( !hideAddress ) {
	        	out.print(new String(addrBuf, 0, 4) + ": ");
	        }
	        idx = 0 ;
	        while(true) {
	        	if(idx<remain) {
	        		column[idx] = ptrBuf[jkl*16 + idx] ;
		            digit[0] = (byte)table[(column[idx] >> 4)&0xf];
		            digit[1] = (byte)table[column[idx]&0xf];
		            out.print((char)digit[0]);
		            out.print((char)digit[1]);
		            out.print(' ') ;
	                if( idx == 3 || idx == 7 || idx == 11 ) {
	                    out.print(" ");
	                }
	        	} else {
	        		break ;
	        	}
	        	
	            if( column[idx] < 32 || column[idx] > 217) {
	            	column[idx] = 46;
	            }
	            idx++ ;
	        }
	        
	        // Fills each missing position with three spaces, plus the group gaps, so the text
	        // column lines up with full rows; the padded text cells are spaces.
	        while(true) {
	        	if( idx < 16 ) {
		            column[idx] = 0x20;
		            out.print("   ");
	                if( idx == 3 || idx == 7 || idx == 11 ) {
	                    out.print(" ");
	                }
	            } else {
	            	break;
	            }
	        	idx++ ;
	        }
	
            // The tail row ends its line only when the text column is shown.
            if (!hideHex) {
	            out.println(" | " + new String(column, 0, idx) + " |"); 
            }
        }

    }
    
    /**
     * Null data logs nothing, and len must not exceed data.length. The tag serves both as the dump
     * title and as the Log.d tag.
     */
    public static void logHex(String tag, byte[] data, int len) {
    	if ( null != data ) {
    	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    PrintStream ps = new PrintStream(baos);
    	    hexDump(ps, tag, data, len);
    	    Log.d(tag, "" + baos);
    	}
    }

}
