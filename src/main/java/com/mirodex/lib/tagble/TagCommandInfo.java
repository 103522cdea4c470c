/*
 * Describes one tag command: its byte code, whether it can be read or written, and whether it is
 * enabled.
 */
package com.mirodex.lib.tagble;

public class TagCommandInfo {
		private boolean readable;
		private boolean writable;
		private byte code;
		private boolean enabled;
		
		/**
		 * This form enables the command by default; the four-argument form lets the caller disable
		 * it.
		 */
		TagCommandInfo(byte code, boolean readable, boolean writable) {
			this.code = code;
			this.readable = readable;
			this.writable = writable;
			this.enabled = true;
		}
		
		TagCommandInfo(byte code, boolean readable, boolean writable, boolean enabled) {
			this.code = code;
			this.readable = readable;
			this.writable = writable;
			this.enabled = enabled;
		}
		
		/**
		 * The name comes from CommandTable's static lookup by code, as used in timeout log lines.
		 */
		String codeName() {
			return CommandTable.getCommandName(code);
		}
		
		boolean isReadable() {
			return readable;
		}
		
		boolean isEnabled() {
			return enabled;
		}
	}
