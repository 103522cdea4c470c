/*
 * Describes one outgoing command: its one-byte code, the codec's info for it, a callback that is
 * never null, and a payload built from nothing, one array or a list of chunks. Each constructor
 * asks ProtocolProvider's codec for the command's info. The payload is always read from offset 0
 * with payloadLength bytes. Listeners, the timeout, the start time and a tag response are stored
 * by setters and read back through getters, so the request can carry its own progress and error
 * handling while in flight.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

class CommandRequest extends BaseRequest {

	private static final String TAG = CommandRequest.class.getSimpleName();

	/**
	 * One shared no-op listener takes the place of a null callback, so the callback field is never
	 * null after construction.
	 */
	private static final CommandResponseListener NULL_CALLBACK = new NullCommandResponseListener() ;
	
	byte 	cmdId ;
	TagCommandInfo cmdInfo ;
	CommandResponseListener callback; 
	byte[] 	payload ;
	int 	payloadLength;
	
	TagResponse tagCallback ;
	
	private CallbackMarker timeoutListener;
	private CommandSentListener errorListener;
	private CommandTimeoutListener progressListener;
	private CommandChannel responseListener;
	long timeoutMs;
	long startTime;
	ArrayList chunks;

	CommandRequest(byte cmdId, CommandResponseListener callback) {
		this.cmdId = cmdId;
		// cmdInfo can end up null; getCmdInfo logs that case and returns it unchanged.
		this.cmdInfo = ProtocolProvider.getCodec(true).getCommand(this.cmdId) ;		
		this.callback = (null == callback) ? NULL_CALLBACK : callback;
		this.chunks = null ;
		this.payload = null ;
		this.payloadLength = 0 ;
	}
	
	/**
	 * The payload becomes the concatenation of the non-null chunks; chunks must not be null,
	 * because concatChunks iterates it straight away.
	 */
	CommandRequest(byte cmdId, CommandResponseListener callback, ArrayList chunks) {
		this.cmdId = cmdId;
		this.cmdInfo = ProtocolProvider.getCodec(true).getCommand(this.cmdId) ;		
		this.callback = (null == callback) ? NULL_CALLBACK : callback;
		this.chunks = chunks ;
		concatChunks() ;
	}
	
	/**
	 * The array itself becomes both the payload and the only element of chunks; a null array gives
	 * payloadLength 0.
	 */
	CommandRequest(byte cmdId, CommandResponseListener callback, byte[] payload) {
		this.cmdId = cmdId;
		this.cmdInfo = ProtocolProvider.getCodec(true).getCommand(this.cmdId) ;
		this.callback = (null == callback) ? NULL_CALLBACK : callback;
		this.chunks = new ArrayList() ;
		this.chunks.add(payload) ;
		this.payload = payload ;
		this.payloadLength = (null == this.payload) ? 0 : this.payload.length ;
	}
	
	/**
	 * Works in two passes: first it sums the lengths of the non-null chunks, then it allocates
	 * once and copies them in list order. For example, chunks of 3 bytes, null and 2 bytes give a
	 * 5-byte payload, with the last chunk at indexes 3 and 4.
	 */
	private void concatChunks() {

		this.payloadLength = 0 ;
        
        Iterator chunksItor = this.chunks.iterator() ;
        while( chunksItor.hasNext() )
		{
        	byte[] chunk = (byte[])chunksItor.next() ;
        	if( null != chunk )
			{
        		this.payloadLength += chunk.length ;
			}
		}
        
		// When the total is zero, no array is allocated and payload keeps its field default of
		// null.
		if( this.payloadLength > 0 )
		{
			this.payload = new byte[this.payloadLength] ;
			
			int copyPos = 0 ;
			chunksItor = this.chunks.iterator() ;
	        while( chunksItor.hasNext() )
			{
	        	byte[] chunk = (byte[])chunksItor.next() ;
	        	if( null != chunk )
				{
		        	System.arraycopy(chunk, 0, this.payload, copyPos, chunk.length);
		        	copyPos += chunk.length ;
				}
			}
		}
	}
	
	@Override
	public byte getCode() {
		return this.cmdId;
	}

	@Override
	byte[] getPayload() {
		return this.payload;
	}

	@Override
	int getOffset() {
		return 0 ;
	}

	@Override
	int getPayloadLength() {
		return this.payloadLength ;
	}	
	
	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	void setErrorListener(CommandSentListener errorListener) {
		this.errorListener = errorListener;		
	}

	void setProgressListener(CommandTimeoutListener progressListener, long timeoutMs) {
		this.progressListener = progressListener;
		this.timeoutMs = timeoutMs;
	}

	void setTimeoutListener(CallbackMarker timeoutListener) {
		this.timeoutListener = timeoutListener;
	}
	
	CommandTimeoutListener getProgressListener() {
		return this.progressListener ;
	}
	
	long getTimeoutMs() {
		return this.timeoutMs ;
	}
	
	CommandSentListener getErrorListener() {
		return this.errorListener ;
	}
	
	long getStartTime() {
		return this.startTime ;
	}

	void setResponseListener(CommandChannel responseListener) {
		this.responseListener = responseListener;
	}

	CommandChannel getResponseListener() {
		return this.responseListener ;
	}
	
	void setTagCallback(TagResponse tagCallback) {

		this.tagCallback = tagCallback ;

	}

	/**
	 * Null means the codec had no entry for this code. The log masks the byte to show it unsigned,
	 * so code -1 logs as ff.
	 */
	TagCommandInfo getCmdInfo() {
		if( null == this.cmdInfo )
		{
			Log.i(TAG, "getCmdInfo()==null -> cmd=0x"+Integer.toHexString(this.cmdId & 0x000000ff)) ;
		}
		
		return cmdInfo;
	}
	
}
