/*
 * Serializable settings for a list screen: a uri with its uri_param, a no-data description,
 * templates, a click action and swipe entries. It is plain data with getters and setters, and
 * every field is null until set.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class MyListDataEntity implements Serializable ,ParserEntity{

	private String uri;
	private String no_data_desc;
	private String uri_param;
	List<TempleEntity> temple;
	public String getNo_data_desc() {
		return no_data_desc;
	}

	public void setNo_data_desc(String no_data_desc) {
		this.no_data_desc = no_data_desc;
	}

	/**
	 * Declared between methods, like swipe below, which has no effect; this field and temple are
	 * package-private, unlike the other fields.
	 */
	ActionEntity click;

	public String getUri_param() {
		return uri_param;
	}

	public void setUri_param(String uri_param) {
		this.uri_param = uri_param;
	}

	public ActionEntity getClick() {
		return click;
	}

	public void setClick(ActionEntity click) {
		this.click = click;
	}

	private List<SwipeEntity> swipe;

	public List<SwipeEntity> getSwipe() {
		return swipe;
	}

	public void setSwipe(List<SwipeEntity> swipe) {
		this.swipe = swipe;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public List<TempleEntity> getTemple() {
		return temple;
	}

	public void setTemple(List<TempleEntity> temple) {
		this.temple = temple;
	}
}
