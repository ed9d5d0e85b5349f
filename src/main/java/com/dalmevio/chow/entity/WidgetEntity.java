/*
 * Describes one form widget: its kind, validation rule, unit, placeholder, value, required flag,
 * selection and gap strings, an optional ActionEntity, height and auto flag, plus uri, name,
 * uri_param and image_num values. Like the layout entities it holds data only and implements
 * Serializable and ParserEntity. It is filled through the constructor or setters. Every getter
 * except getUnit returns the stored value as is.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class WidgetEntity implements Serializable,ParserEntity {
    private String id = "";
    private String widget = "";
    private String rule = "";
    private String unit ="";
    private String placeholder = "";
    private String value = "";
    private boolean is_must = false;
    private String select = "";
    private String gap ="";
    /**
     * No initializer, so getAction returns null unless an action was passed in or set.
     */
    private ActionEntity action;

    /**
     * height starts at 0 and is_auto at false when the no-arg constructor is used.
     */
    private int height=0;
    private boolean is_auto=false;

    /**
     * uri, name and uri_param default to empty strings and image_num to 0; the class applies no
     * link between them.
     */
    private String uri="";
    private String name="";
    private String uri_param ="";
    private int image_num =0;

    /**
     * Leaves every field at its declared default for setter-based population.
     */
    public WidgetEntity() {
    }



    /**
     * Unlike the other entities, the parameters follow the field declaration order exactly, from
     * id through image_num, so the field list can be read as the argument order.
     */
    public WidgetEntity(String id, String widget, String rule, String unit, String placeholder, String value, boolean is_must, String select, String gap, ActionEntity action, int height, boolean is_auto, String uri, String name, String uri_param, int image_num) {
        this.id = id;
        this.widget = widget;
        this.rule = rule;
        this.unit = unit;
        this.placeholder = placeholder;
        this.value = value;
        this.is_must = is_must;
        this.select = select;
        this.gap = gap;
        this.action = action;
        this.height = height;
        this.is_auto = is_auto;
        this.uri = uri;
        this.name = name;
        this.uri_param = uri_param;
        this.image_num = image_num;
    }

    public int getImage_num() {
        return image_num;
    }

    public void setImage_num(int image_num) {
        this.image_num = image_num;
    }

    public String getUri_param() {
        return uri_param;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean is_auto() {
        return is_auto;
    }

    public void setIs_auto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Concatenating with "" means a null unit comes back as the four-character text "null" rather
     * than null, while a non-null value is returned with the same characters.
     */
    public String getUnit() {
        return ""+unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The accessor is named is_must() instead of isIs_must(), matching setIs_must only by the
     * field name; is_auto() and is_tag() elsewhere follow the same pattern.
     */
    public boolean is_must() {
        return is_must;
    }

    public void setIs_must(boolean is_must) {
        this.is_must = is_must;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }
}
