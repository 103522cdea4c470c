/*
 * Holds the reassembly state for one incoming message: its first packet (single F1 or multi-packet
 * F2), the continuation packets and the parse state. createResult works only in the DONE state. It
 * copies the first packet's payload, then each continuation packet's payload in order, into one
 * array sized by the declared length.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

public class RxParser {
	boolean 	active ;
	ArrayList	dataPackets ;
	ParseState  state ;
	FirstPacket firstPacket ;
	PacketF1 	f1Packet ;
	PacketF2 	f2Packet ;
	int 		received;
	byte 		lastCrc;

	/**
	 * The packet list is created once and cleared by reset, so the same list is reused for every
	 * message.
	 */
	RxParser() {
		this.dataPackets = new ArrayList() ;

		this.reset() ;
	}
	
	void reset() {
		this.active  = false ;
		
		this.firstPacket = null ;
		this.f1Packet = null ;
		this.f2Packet = null ;
		
		this.dataPackets.clear() ;
		
		this.state = ParseState.IDLE  ;
		this.received = 0;
		this.lastCrc = 0;
	}

	ParseState getState() {
		return this.state ;
	}
	
	/**
	 * Returns null unless the state is DONE.
	 */
	TagResponse createResult() {
		TagResponse result = null ;
		
		if( ParseState.DONE != this.state )
		{
        	Log.i(TagResponse.TAG, "RxParserResult.createFromTagPacket() - failed - " + this.state) ;
		}
		else
		{
			// The response keeps the first packet's sequence number as its subCmd.
			byte cmd = this.firstPacket.getCode();
			byte subCmd = this.firstPacket.getSeq();
		
			int declaredLength = this.firstPacket.getDeclaredLength();
			// If a packet's length would overrun this array, copyData logs and copies nothing,
			// leaving those bytes zero.
			byte[] payload = new byte[declaredLength];
			
			this.firstPacket.copyData(payload, 0) ;
			
			int payloadPos = this.firstPacket.getLength();
			
			// Needs f2Packet to be set whenever firstPacket is a PacketF2.
			if( this.firstPacket instanceof PacketF2 )
			{
				int packetCount = this.f2Packet.getPacketCount() ;
		
				// Runs packetCount-1 times over the packets in arrival order, so dataPackets must
				// hold that many ContinuousPacket entries; for example, packetCount 3 reads
				// entries 0 and 1.
				for( int i=1; packetCount != i; i++ )
				{
					ContinuousPacket continuousPacket = (ContinuousPacket)this.dataPackets.get(i-1) ;
					continuousPacket.copyData(payload, payloadPos) ;
					
					payloadPos += continuousPacket.getLength() ;
				}
			}
			result = new TagResponse(cmd, subCmd, declaredLength, payload) ;
		}
				
		return result ;
	}
}
