/*
 * Serializable list of ListHeadEntity entries plus a no_data_desc string; both are null until set.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class ListOtherEntity implements Serializable ,ParserEntity{
	private List<ListHeadEntity> view;
	private String no_data_desc;

	public String getNo_data_desc() {
		return no_data_desc;
	}

	public void setNo_data_desc(String no_data_desc) {
		this.no_data_desc = no_data_desc;
	}

	public List<ListHeadEntity> getView() {
		return view;
	}

	public void setView(List<ListHeadEntity> view) {
		this.view = view;
	}

}
