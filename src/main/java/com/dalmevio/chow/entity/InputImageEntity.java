package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * An image of a form: type 1 is a local file path, type 2 a remote url.
 */
public class InputImageEntity implements Serializable, ParserEntity {
	private int type;
	private String value;

	public InputImageEntity(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
