package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * One base config entry: value is a JSON array text such as ["A","B"].
 */
public class BaseConfigEntity implements Serializable, ParserEntity {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
