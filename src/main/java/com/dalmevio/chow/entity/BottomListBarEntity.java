/*
 * Serializable holder for a list of templates, a data string and a click action. Nothing
 * initializes them, so each getter returns null until its setter runs.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class BottomListBarEntity implements Serializable, ParserEntity{
	List<TempleEntity> temple;
	String data;
	ActionEntity click;
	public ActionEntity getClick() {
		return click;
	}
	public void setClick(ActionEntity click) {
		this.click = click;
	}
	public List<TempleEntity> getTemple() {
		return temple;
	}
	public void setTemple(List<TempleEntity> temple) {
		this.temple = temple;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
