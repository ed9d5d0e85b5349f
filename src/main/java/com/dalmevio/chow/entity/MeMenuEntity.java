/*
 * Holds a menu row's icon, its units and the action it runs. The icon starts as an empty string,
 * but units and action stay null until set, so readers must allow for null.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the mine tab's menu.
 */
public class MeMenuEntity implements Serializable, ParserEntity {
	private String icon = "";
	private List<UnitsEntity> units;
	private ActionEntity action;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<UnitsEntity> getUnits() {
		return units;
	}

	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}

	public ActionEntity getAction() {
		return action;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}
}
