/*
 * Pairs a local file with the name it is sent under; getPollFiles wraps one file in a one-element
 * list under a fixed name.
 */
package com.mirodex.lib.tagble;

import java.io.File;
import java.util.ArrayList;

public class FirmwareFile {

	File file ;
	String name ;
	
	public FirmwareFile(File file, String transmitName) {
		this.file = file;
		this.name = transmitName ;
	}

	/**
	 * Returns null, not an empty list, when the file is null, missing, not a regular file or
	 * unreadable.
	 */
	private static ArrayList createFileList(File file, String transmitName) {
		if( null != file && file.exists() && file.isFile() && file.canRead() )
		{
			ArrayList list = new ArrayList() ;
			
			list.add(new FirmwareFile(file, transmitName))  ;
			
			return list ;
		}
		
		return null ;
	}
	
	public static ArrayList getPollFiles(File file)
	{ 
		return createFileList(file, "poweroff.jx") ;
	}
}
