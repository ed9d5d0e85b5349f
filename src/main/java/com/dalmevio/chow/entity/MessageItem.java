/*
 * Groups a FindDataEntity, a String-to-Object map and a SlideView reference. The fields are
 * public, so code may bypass the getters and setters, and the item holds the view itself rather
 * than a copy.
 */
package com.dalmevio.chow.entity;

import com.dalmevio.chow.view.SlideView;

import java.util.Map;

public class MessageItem {

	public FindDataEntity findEntity;

	public Map<String, Object> itemmap;

	public SlideView slideView;

	public FindDataEntity getFindEntity() {
		return findEntity;
	}

	public void setFindEntity(FindDataEntity findEntity) {
		this.findEntity = findEntity;
	}

	public Map<String, Object> getItemmap() {
		return itemmap;
	}

	public void setItemmap(Map<String, Object> itemmap) {
		this.itemmap = itemmap;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
