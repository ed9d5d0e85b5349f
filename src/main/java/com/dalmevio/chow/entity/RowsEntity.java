/*
 * Holds one row's display settings (font size, colour, wrap and progress flags, type, id) plus an
 * ordered list of UnitsEntity children, so it sits between a TempleEntity and its units. Values
 * come in through the all-fields constructor or the setters, and getters hand them back unchanged
 * with no checks. Strings start empty, the number at zero, the flags false, and units stays null
 * until assigned.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class RowsEntity implements Serializable,ParserEntity{
    private int font_size = 0;
    private boolean can_wrap = false;
    /**
     * No initializer and package access: getUnits returns null until the constructor or setUnits
     * supplies a list, and setUnits keeps the caller's list reference rather than copying it.
     */
    List<UnitsEntity> units;
    private String type = "";
    private String id = "";
    private boolean is_progress = false;
    private String font_color = "";

    public RowsEntity() {
    }

    /**
     * Parameter order differs from the field order (font_color comes before is_progress, units
     * last), and the two booleans are not adjacent, so positional callers must follow this
     * signature exactly.
     */
    public RowsEntity(int font_size, boolean can_wrap, String type, String id, String font_color, boolean is_progress, List<UnitsEntity> units) {
        this.font_size = font_size;
        this.can_wrap = can_wrap;
        this.units = units;
        this.type = type;
        this.font_color = font_color;
        this.id = id;
        this.is_progress = is_progress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean is_progress() {
        return is_progress;
    }

    public void setIs_progress(boolean is_progress) {
        this.is_progress = is_progress;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public boolean isCan_wrap() {
        return can_wrap;
    }

    public void setCan_wrap(boolean can_wrap) {
        this.can_wrap = can_wrap;
    }

    public List<UnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }
}
