package com.mirodex.lib.tagble;

/**
 * One route of the flight tag: airport, flight number, flight date and an extra item. Every
 * field stays null until it is assigned.
 */
public class TagInfo {
	public String airport, flightNumber;
	public String flightDate, extra;
}
