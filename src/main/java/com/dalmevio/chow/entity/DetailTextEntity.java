/*
 * Serializable rich-text segment: a list of units sharing one font size. The constructor sets the
 * font size to 0, and units stay null until set.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class DetailTextEntity implements Serializable{
	private List<UnitsEntity> units;
	private int font_size;
	
	public DetailTextEntity() {
		super();
		this.font_size = 0;
	}
	public int getFont_size() {
		return font_size;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public List<UnitsEntity> getUnits() {
		return units;
	}
	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}
	
}
