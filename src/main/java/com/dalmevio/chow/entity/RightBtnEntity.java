/*
 * Pairs the button's text with the action it runs; both stay null until set, since nothing here
 * gives defaults.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * The title bar's right button.
 */
public class RightBtnEntity implements Serializable, ParserEntity {
	private String text;
	private ActionEntity action;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ActionEntity getAction() {
		return action;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}
}
