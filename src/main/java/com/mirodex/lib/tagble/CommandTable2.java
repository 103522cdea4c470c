/*
 * Builds a fixed table from int command codes to TagCommandInfo entries once, in the constructor,
 * and getCommands exposes it. Each key equals the byte passed to its entry. The codes are sparse,
 * so any code not put here has no entry.
 */
package com.mirodex.lib.tagble;

import android.util.SparseArray;

public class CommandTable2 extends CommandTable {

	/**
	 * Raw SparseArray, so readers get Object values and must cast them to TagCommandInfo.
	 */
	SparseArray commands;
	
	protected CommandTable2() {
		this.commands = new SparseArray();
		
		// Codes with no put here (0x09, 0x0f, 0x18, 0x1f, 0x20, 0x22 to 0x2f, 0x32 to 0x39, 0x3d,
		// 0x3e) have no entry, and SparseArray.get returns null for them.
		commands.put(0x01, new TagCommandInfo((byte)0x01, true, false));
	    commands.put(0x02, new TagCommandInfo((byte)0x02, true, false));
	    commands.put(0x03, new TagCommandInfo((byte)0x03, true, false));
	    commands.put(0x04, new TagCommandInfo((byte)0x04, true, false));
	    commands.put(0x05, new TagCommandInfo((byte)0x05, true, false));
	    commands.put(0x06, new TagCommandInfo((byte)0x06, true, false));
	    commands.put(0x07, new TagCommandInfo((byte)0x07, true, false));
	    commands.put(0x08, new TagCommandInfo((byte)0x08, true, false));
	    commands.put(0x0a, new TagCommandInfo((byte)0x0a, true, false));
	    commands.put(0x0b, new TagCommandInfo((byte)0x0b, true, false));
	    commands.put(0x0c, new TagCommandInfo((byte)0x0c, true, false));
	    commands.put(0x0d, new TagCommandInfo((byte)0x0d, true, false));
	    commands.put(0x0e, new TagCommandInfo((byte)0x0e, true, false));
	    commands.put(0x10, new TagCommandInfo((byte)0x10, true, false));
	    commands.put(0x11, new TagCommandInfo((byte)0x11, true, false));
	    commands.put(0x12, new TagCommandInfo((byte)0x12, true, false));
	    commands.put(0x13, new TagCommandInfo((byte)0x13, true, false));
	    commands.put(0x14, new TagCommandInfo((byte)0x14, true, false));
	    commands.put(0x15, new TagCommandInfo((byte)0x15, true, false));
	    commands.put(0x16, new TagCommandInfo((byte)0x16, true, false));
	    commands.put(0x17, new TagCommandInfo((byte)0x17, true, false));
	    commands.put(0x19, new TagCommandInfo((byte)0x19, true, false));
	    commands.put(0x1a, new TagCommandInfo((byte)0x1a, true, false));
	    commands.put(0x1b, new TagCommandInfo((byte)0x1b, true, false));
	    commands.put(0x1c, new TagCommandInfo((byte)0x1c, true, false));
	    commands.put(0x1d, new TagCommandInfo((byte)0x1d, true, false));
	    commands.put(0x1e, new TagCommandInfo((byte)0x1e, true, false));
	    commands.put(0x21, new TagCommandInfo((byte)0x21, true, false));
	    commands.put(0x30, new TagCommandInfo((byte)0x30, true, false));
	    commands.put(0x31, new TagCommandInfo((byte)0x31, true, false));
	    commands.put(0x3a, new TagCommandInfo((byte)0x3a, true, false));
	    commands.put(0x3b, new TagCommandInfo((byte)0x3b, true, false));
	    // 0x3c is the only entry built with false as its second argument; every other entry passes
	    // true, false.
	    commands.put(0x3c, new TagCommandInfo((byte)0x3c, false, false));
	    commands.put(0x3f, new TagCommandInfo((byte)0x3f, true, false));
	}

	/**
	 * Returns the table itself rather than a copy, so any change a caller makes alters this table.
	 */
	@Override
	SparseArray getCommands() {
		return this.commands ;
	}

	
}
