/*
 * Serializable description of one styled text block: alignment, text, font color, weight and size,
 * a tag flag, an optional icon with width and source, and an action. It is plain data with getters
 * and setters.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class BlockEntity implements Serializable, ParserEntity{
	private String align = "";
	private String text = "";
	/**
	 * The "#ffffff" initializer never survives construction: the no-arg constructor resets it to
	 * an empty string, and the full constructor takes the argument.
	 */
	private String font_color = "#ffffff";// 十六进制颜色
	private boolean font_bold = false;
	private int font_size = 0;
	private boolean is_tag = false;
	private boolean icon = false;
	private int icon_width = 0;
	private String icon_uri = "";
	/**
	 * Package-private, unlike the other fields. Serializing a block also serializes this field, so
	 * its class must then be Serializable.
	 */
	ActionEntity action;

	/**
	 * Reassigns the same defaults the initializers give, except font_color, which becomes empty;
	 * action stays null.
	 */
	public BlockEntity() {
		super();
		this.align = "";
		this.text = "";
		this.font_color = "";
		this.font_bold = false;
		this.font_size = 0;
		this.is_tag = false;
		this.icon = false;
		this.icon_width = 0;
		this.icon_uri = "";
	}

	/**
	 * Stores every argument as given with no checks, so null strings are kept.
	 */
	public BlockEntity(String align, String text, String font_color,
			boolean font_bold, int font_size, boolean is_tag, boolean icon,
			int icon_width, String icon_uri, ActionEntity action) {
		super();
		this.align = align;
		this.text = text;
		this.font_color = font_color;
		this.font_bold = font_bold;
		this.font_size = font_size;
		this.is_tag = is_tag;
		this.icon = icon;
		this.icon_width = icon_width;
		this.icon_uri = icon_uri;
		this.action = action;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	public boolean isFont_bold() {
		return font_bold;
	}

	public void setFont_bold(boolean font_bold) {
		this.font_bold = font_bold;
	}

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public boolean is_tag() {
		return is_tag;
	}

	public void setIs_tag(boolean is_tag) {
		this.is_tag = is_tag;
	}

	public boolean isIcon() {
		return icon;
	}

	public void setIcon(boolean icon) {
		this.icon = icon;
	}

	public int getIcon_width() {
		return icon_width;
	}

	public void setIcon_width(int icon_width) {
		this.icon_width = icon_width;
	}

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}

	public ActionEntity getAction() {
		return action;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

}
