/*
 * Leaf of the template tree: one unit within a row, carrying text, alignment, colour, size, bold,
 * tag, link and icon settings and an optional ActionEntity. It is a plain holder implementing
 * Serializable and ParserEntity, filled either by the 16-argument constructor or by setters.
 * Defaults are empty strings, zero, false and a null action.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class UnitsEntity implements Serializable,ParserEntity {
    private String font_color = "";
    private String id = "";
    private String align = "";
    private String text = "";
    private boolean is_tag = false;
    /**
     * Held as a String rather than a boolean, so callers compare its text; it starts as an empty
     * string.
     */
    private String enabled = "";
    private boolean link = false;
    private int font_size = 0;
    private boolean full_width = false;
    private int width = 0;
    private int height = 0;
    private boolean font_bold = false;

    /**
     * The icon flag, icon_width and icon_uri are independent fields: nothing here ties them
     * together, so turning icon on leaves icon_uri empty and icon_width zero unless they are set
     * too.
     */
    private boolean icon =false;
    private int icon_width =0;
    private String icon_uri ="";
    /**
     * Null until supplied, so getAction returns null for a unit built without one.
     */
    private ActionEntity action;

    /**
     * Action is the fifth argument, between text and is_tag, and enabled is a String between two
     * booleans. width and height are adjacent ints, as are the trailing font_bold and icon
     * booleans, so a transposed pair compiles silently.
     */
    public UnitsEntity(String font_color, String id, String align, String text, ActionEntity action, boolean is_tag, String enabled, boolean link, int font_size, boolean full_width, int width, int height, boolean font_bold, boolean icon, int icon_width, String icon_uri) {
        this.font_color = font_color;
        this.id = id;
        this.align = align;
        this.text = text;
        this.action = action;
        this.is_tag = is_tag;
        this.enabled = enabled;
        this.link = link;
        this.font_size = font_size;
        this.full_width = full_width;
        this.width = width;
        this.height = height;
        this.font_bold = font_bold;
        this.icon = icon;
        this.icon_width = icon_width;
        this.icon_uri = icon_uri;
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



    public boolean isFont_bold() {
        return font_bold;
    }

    public void setFont_bold(boolean font_bold) {
        this.font_bold = font_bold;
    }

    public boolean isFull_width() {
        return full_width;
    }

    public void setFull_width(boolean full_width) {
        this.full_width = full_width;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public boolean is_tag() {
        return is_tag;
    }

    public void setIs_tag(boolean is_tag) {
        this.is_tag = is_tag;
    }

    /**
     * Keeps all the field defaults; it is declared after the other accessors but behaves like any
     * no-arg constructor.
     */
    public UnitsEntity() {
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}
