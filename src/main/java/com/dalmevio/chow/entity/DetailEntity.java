/*
 * Serializable top-level record for a detail screen. It pairs the list of element records with the
 * navigation bar, the toolbar and bottom bar lists, an optional bottom list bar and version info;
 * all fields start null.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class DetailEntity implements Serializable, ParserEntity{
	List<DetailDataEntity> data;
	NavigationEntity Navigation;
	List<ToolBarEntity> ToolBar;
	List<BottomBarEntity> BottomBar;
	BottomListBarEntity BottomListBar;
	VersionEntity version;
	public BottomListBarEntity getBottomListBar() {
		return BottomListBar;
	}
	/**
	 * The field names are capitalized, so the setters assign them without this, because the
	 * lowercase parameters cannot shadow them.
	 */
	public void setBottomListBar(BottomListBarEntity bottomListBar) {
		BottomListBar = bottomListBar;
	}
	public List<ToolBarEntity> getToolBar() {
		return ToolBar;
	}
	public void setToolBar(List<ToolBarEntity> toolBar) {
		ToolBar = toolBar;
	}
	public List<BottomBarEntity> getBottomBar() {
		return BottomBar;
	}
	public void setBottomBar(List<BottomBarEntity> bottomBar) {
		BottomBar = bottomBar;
	}
	public List<DetailDataEntity> getData() {
		return data;
	}
	public void setData(List<DetailDataEntity> data) {
		this.data = data;
	}
	public NavigationEntity getNavigation() {
		return Navigation;
	}
	public void setNavigation(NavigationEntity navigation) {
		Navigation = navigation;
	}
	public VersionEntity getVersion() {
		return version;
	}
	public void setVersion(VersionEntity version) {
		this.version = version;
	}
}
