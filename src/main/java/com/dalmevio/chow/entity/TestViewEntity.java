package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One form row: a label, the text drawn between its widgets, and the widgets.
 */
public class TestViewEntity implements Serializable, ParserEntity {
	private String name = "";
	private String gap = "";
	private List<WidgetEntity> widgets;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGap() {
		return gap;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

	public List<WidgetEntity> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<WidgetEntity> widgets) {
		this.widgets = widgets;
	}
}
