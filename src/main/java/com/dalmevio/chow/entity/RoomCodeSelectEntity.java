/*
 * Serializable pair of a block string and its list of UnitRoomEntity units; both are null until
 * set.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class RoomCodeSelectEntity implements Serializable ,ParserEntity{
	
	List<UnitRoomEntity> unit;
	private String block;
	public String getBlock() {
		return block;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public List<UnitRoomEntity> getUnit() {
		return unit;
	}
	public void setUnit(List<UnitRoomEntity> unit) {
		this.unit = unit;
	} 
}
