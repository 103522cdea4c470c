package com.mirodex.lib.tagble;

/**
 * Plain holder; every field stays null until it is assigned.
 */
public class TagInfo {
	public String deviceName, deviceAddress;
	public String filePath, fileName;
}
