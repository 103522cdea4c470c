/*
 * Holds a command byte and a sub-command byte, plus a flag that create sets only when the given
 * length is positive.
 */
package com.mirodex.lib.tagble;

class CommandId {
	byte cmd ;
    byte subCmd ;
    private boolean hasPayload ;
    
    private CommandId(byte cmd, byte subCmd, boolean hasPayload) {
    	this.cmd = cmd ;
    	this.subCmd = subCmd;
    	this.hasPayload = hasPayload ;
	}

    public static CommandId create(byte cmd, byte subCmd, int length) {
    	return new CommandId(cmd, subCmd, (length>0) ) ; 
    }
}
