/*
 * Holds one unit name and the list of its room strings; both stay null until set, and the getter
 * returns the list as stored.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of a block and its rooms.
 */
public class UnitRoomEntity implements Serializable, ParserEntity {
	private String unit;
	private List<String> room;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public List<String> getRoom() {
		return room;
	}

	public void setRoom(List<String> room) {
		this.room = room;
	}
}
