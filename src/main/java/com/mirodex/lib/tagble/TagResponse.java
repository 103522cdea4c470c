/*
 * Holds one packet received from the tag and assembles such packets from a connection. Bit 0x80 of
 * the command byte marks events, which get a parsed RxCommon, while readable replies get a
 * CommandId. parseRxStream keeps its progress in an RxParser, so passing the same parser back
 * after readPacket runs dry resumes where it stopped.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

/**
 * Packet received from the tag. Keeps the command, sub command, length and
 * data, and for event packets (bit 0x80 set) the parsed event.
 */
class TagResponse extends Command {
	static final String TAG = TagResponse.class.getSimpleName();
			

	byte cmd, subCmd;
	int length;//!< data length
	byte[] data;
	CommandId cmdPacket;
	RxCommon eventPacket;

	TagResponse(byte command, byte command2, int length, byte[] data) {
		this.cmd = command;
		this.subCmd = command2;
		this.length = length;
		this.data = data;

		if ((this.cmd & 0x80) == 0) {
			if (ProtocolProvider.getCodec(false).getCommand(this.cmd).isReadable()) {
				this.cmdPacket = CommandId.create(this.cmd, this.subCmd, this.length);
			}
		} else {
			// Events are looked up without the high bit, so 0xBB is checked as 0x3B; unknown ones
			// keep eventPacket null.
			if (ProtocolProvider.getCodec(true).getCommand((byte)(this.cmd & 0x7f)) == null) {
				Log.e(TAG, "FromTagPacket() - not support rx cmd : " + (this.cmd & 0xFF));
			} else {
				// Runs last because it receives this object, whose fields are all set by now.
				this.eventPacket = RxCommon.createInstance(this);
			}
		}
	}


	/**
	 * Null starts a new parser; a finished or failed one is reset before reading.
	 */
	public static RxParser parseRxStream(RxParser section, TagConnection device) {
		if (null == section)
			section = new RxParser();

		if (ParseState.DONE == section.state ||
				ParseState.ERROR == section.state)
			section.reset();

		do {
			if (ParseState.IDLE == section.state) {
				byte[] data = device.readPacket();
				if (null == data)
					return section;

				// -15 and -14 are the signed lead bytes 0xF1 and 0xF2.
				if (-15 == data[0]) {					// parsing packet f1
					section.f1Packet = new PacketF1(data);
					section.firstPacket = section.f1Packet;
				} else if (-14 == data[0]) {							// parsing packet f2
					section.f2Packet = new PacketF2(data);
					section.firstPacket = section.f2Packet;
				}

				if (null == section.firstPacket || !section.firstPacket.isReady()) {
					Log.i(TAG, "rxRawParser() - removed invalid pkt");
					HexDump.logHex("rxCmdParser-removed invalid pkt", data, data.length);
					section.state = ParseState.ERROR;
					return section;
				}

				section.received = 1;
				if (section.f1Packet != null) {
					section.state = ParseState.DONE;
					section.active = true;
					return section;
				}

				// An F2 packet starts a multi-packet message; its CRC seeds the check chain for
				// the packets that follow.
				section.lastCrc = section.f2Packet.getCrc();
				section.state = ParseState.WAITTING_CONTINUOUS_PKT;
			}

			if (ParseState.WAITTING_CONTINUOUS_PKT == section.state) {
				int expectedPackets = section.f2Packet.getPacketCount();
				ContinuousPacket packet = null;
				// received already counts the F2 packet, so a count of 3 reads two more packets.
				while (expectedPackets != section.received){
					packet = null;
					byte[] data = device.readPacket();
					if (null == data)
						return section;

					if (-12 == data[0])
						packet = new ContinuousPacketF4(section.lastCrc, data);
					else if (-8 == data[0])
						packet = new ContinuousPacketF8(section.lastCrc, data);

					if (null == packet || !packet.isReady()) {
						Log.i(TAG, "rxRawParser() - removed invalid pkt");
						HexDump.logHex("rxCmdParser-removed invalid pkt", data, data.length);
						section.state = ParseState.ERROR;
						return section;
					}

					section.lastCrc = packet.getCrc();
					section.received++;
					section.dataPackets.add(packet);
				}

				section.state = ParseState.DONE;

				int totalLength = section.f2Packet.getDeclaredLength();
				int dataLength = section.f2Packet.getLength();
				// E.g. F2 length 10 plus packets of 20 and 5 gives 35; only a match with the
				// declared length sets active.
				for (int i=1; expectedPackets!=i; ++i) {
					dataLength += ((ContinuousPacket) section.dataPackets.get(i-1)).getLength();
				}

				if (dataLength == totalLength)
					section.active = true;
			}
		} while(section.state == ParseState.WAITTING_CONTINUOUS_PKT);

		return section;
	}

	@Override public byte getCode() {
		return cmd;
	}

	byte[] copyData(int offset) {

		byte[] result = null;

		// Offset equal to length gives an empty array; for length 5 and offset 2 the copy is
		// data[2..4].
		if ((offset < 0) || (length < offset)) {
			return result; // just return
		}

		int copyCount = length - offset;

		result = new byte[copyCount];

		System.arraycopy(data, offset, result, 0, copyCount);

		return result;

	}

	byte getSubCmd() {
		return subCmd;
	}

	int getLength() {
		return length;
	}

	byte[] getData() {
		return data;
	}

	RxCommon getEvent() {
		return eventPacket;
	}

	CommandId getCmdPacket() {
		return cmdPacket;
	}


}
