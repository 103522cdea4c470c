package com.mirodex.lib.tagble;

/**
 * Connected status reported by the tag (tag status 0x01): registered, in workable temperature and
 * enough battery, one byte each, nonzero meaning true.
 */
class ConnectInfo {

	private byte registered;
	private byte workableTemperature;
	private byte enoughBattery;

	ConnectInfo(byte registered, byte workableTemperature, byte enoughBattery) {
		this.registered = registered;
		this.workableTemperature = workableTemperature;
		this.enoughBattery = enoughBattery;
	}

	boolean isRegistered() {
		return registered != 0;
	}

	boolean isInWorkableTemperature() {
		return workableTemperature != 0;
	}

	boolean hasEnoughBattery() {
		return enoughBattery != 0;
	}
}
