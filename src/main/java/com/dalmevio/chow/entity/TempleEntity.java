/*
 * Top of the layout tree: one template's size, background, radius, font and wrap settings, an
 * optional ActionEntity and a list of RowsEntity rows, each of which holds UnitsEntity units. It
 * implements Serializable and ParserEntity like the other entities and has no logic. It is filled
 * by the 17-argument constructor or by setters, and read back unchanged. Strings default to empty
 * and numbers to zero except text_num, while rows and action stay null until assigned.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class TempleEntity implements Serializable,ParserEntity{
    private String type = "";
    private boolean full_width = false;
    /**
     * Package access and no initializer, so getRows returns null until set; setRows stores the
     * given list reference itself.
     */
    List<RowsEntity> rows;
    private int width = 0;
    private int height = 0;
    private String id = "";
    private boolean circular = false;
    private boolean round_text = false;
    private String back_ground = "";
    private int font_size = 0;
    private boolean font_blod = false;
    private int radius = 0;
    /**
     * The only numeric field that starts at 1 rather than 0, so an object built with the no-arg
     * constructor reports 1 from getText_num until setText_num changes it.
     */
    private int text_num = 1;
    private int v_top = 0;
    private String font_color ="";
    private boolean limit_wrap=false;
    /**
     * Null unless passed to the constructor or setAction; package access lets same-package code
     * read or replace it without the accessor.
     */
    ActionEntity action;

    /**
     * Leaves every field at its declared default, for callers that populate the object through
     * setters.
     */
    public TempleEntity() {
    }

    /**
     * Order does not follow the field declarations: text_num leads, limit_wrap comes before v_top,
     * and action is last. Many neighbouring parameters share a type (width and height are both
     * int, several booleans sit together), so swapping two still compiles and positional calls
     * need checking against this signature.
     */
    public TempleEntity(int text_num, String type, boolean full_width, List<RowsEntity> rows, int width, int height, String id, boolean circular, boolean round_text, String back_ground, int font_size, boolean font_blod, int radius, boolean limit_wrap, int v_top, String font_color, ActionEntity action) {
        this.text_num = text_num;
        this.type = type;
        this.full_width = full_width;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.id = id;
        this.circular = circular;
        this.round_text = round_text;
        this.back_ground = back_ground;
        this.font_size = font_size;
        this.font_blod = font_blod;
        this.radius = radius;
        this.limit_wrap = limit_wrap;
        this.v_top = v_top;
        this.font_color = font_color;
        this.action = action;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public int getV_top() {
        return v_top;
    }

    public void setV_top(int v_top) {
        this.v_top = v_top;
    }

    public boolean isLimit_wrap() {
        return limit_wrap;
    }

    public void setLimit_wrap(boolean limit_wrap) {
        this.limit_wrap = limit_wrap;
    }

    public boolean isRound_text() {
        return round_text;
    }

    public void setRound_text(boolean round_text) {
        this.round_text = round_text;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public int getFont_size() {
        return font_size;
    }

    public int getText_num() {
        return text_num;
    }

    public void setText_num(int text_num) {
        this.text_num = text_num;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public boolean isFont_blod() {
        return font_blod;
    }

    public void setFont_blod(boolean font_blod) {
        this.font_blod = font_blod;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFull_width() {
        return full_width;
    }

    public void setFull_width(boolean full_width) {
        this.full_width = full_width;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }
}
