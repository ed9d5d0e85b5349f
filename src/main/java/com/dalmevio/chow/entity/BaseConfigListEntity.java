/*
 * Wraps a list of base config entries under data; the list stays null until set.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class BaseConfigListEntity implements Serializable, ParserEntity {
	private List<BaseConfigEntity> data;

	public List<BaseConfigEntity> getData() {
		return data;
	}

	public void setData(List<BaseConfigEntity> data) {
		this.data = data;
	}
}
