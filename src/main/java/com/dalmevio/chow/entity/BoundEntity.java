/*
 * Holds a named preset range with min and max kept as strings, so this class neither parses them
 * nor checks that min does not exceed max.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * A preset range of a range widget.
 */
public class BoundEntity implements Serializable, ParserEntity {
	private String name;
	private String min;
	private String max;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}
}
