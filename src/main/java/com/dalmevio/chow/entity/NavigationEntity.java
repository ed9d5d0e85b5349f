/*
 * Serializable settings for a screen's navigation bar: a title, a limit_back flag, a right button,
 * a background color string and a back action, with toString for logging.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class NavigationEntity implements Serializable, ParserEntity {
	private String title;// 导航标题
	/**
	 * Defaults to false since it has no initializer; the String and object fields default to null.
	 */
	private boolean limit_back;
	private RightBtnEntity rightBtn;
	private String background_color;
	private ActionEntity back_action;

	public ActionEntity getBack_action() {
		return back_action;
	}

	public void setBack_action(ActionEntity back_action) {
		this.back_action = back_action;
	}

	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public boolean isLimit_back() {
		return limit_back;
	}

	public void setLimit_back(boolean limit_back) {
		this.limit_back = limit_back;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public RightBtnEntity getRightBtn() {
		return rightBtn;
	}

	public void setRightBtn(RightBtnEntity rightBtn) {
		this.rightBtn = rightBtn;
	}

	/**
	 * The nested rightBtn and back_action print through their own toString, or as null.
	 */
	@Override
	public String toString() {
		return "NavigationEntity{" + "title='" + title + '\''
				+ ", limit_back=" + limit_back + ", rightBtn=" + rightBtn
				+ ", background_color='" + background_color + '\''
				+ ", back_action=" + back_action + '}';
	}
}
