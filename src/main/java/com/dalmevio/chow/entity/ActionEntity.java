package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * One action of the server's pages: type is one of Global's action codes (200 to 215), uri is
 * joined to the base address, uri_param is a JSON object text whose keys are sent with it.
 */
public class ActionEntity implements Serializable, ParserEntity {
	private int type;
	private String uri = "";
	private String uri_param = "";
	private boolean location = false;
	private String msg = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri_param() {
		return uri_param;
	}

	public void setUri_param(String uri_param) {
		this.uri_param = uri_param;
	}

	public boolean isLocation() {
		return location;
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
