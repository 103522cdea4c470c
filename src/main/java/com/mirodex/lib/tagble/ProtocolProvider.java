/*
 * Lazily builds and caches one command table per mode, and hands out the same instance on later
 * calls.
 */
package com.mirodex.lib.tagble;

class ProtocolProvider {
	static final String TAG = ProtocolProvider.class.getSimpleName();
	
	private static CommandTable primaryCodec = null;
	private static CommandTable secondaryCodec = null;
	private static CommandTable fallbackCodec = null;
	
	public static CommandTable getCodec(boolean useBleApis) {
		CommandTable codec = null;
		// True selects CommandTable2 and false selects DefaultCommandTable; each is created only
		// on its first request.
		if (useBleApis) {
			if (primaryCodec == null) {
				primaryCodec = new CommandTable2();
			}
			codec = primaryCodec;
		} else {
			if (secondaryCodec == null) {
				secondaryCodec = new DefaultCommandTable();
			}
			codec = secondaryCodec;
		}
		return codec;
	}
}
