/*
 * Holds a title, a post flag and an action together. The no-arg constructor leaves title empty,
 * post false and action null.
 */
package com.dalmevio.chow.entity;

public class ActionDataEntity {
	private String title = "";
	private boolean post = false;
	private ActionEntity action;

	public ActionDataEntity() {
		super();
	}

	/**
	 * Stores its arguments as given, including null.
	 */
	public ActionDataEntity(String title, boolean post, ActionEntity action) {
		super();
		this.title = title;
		this.post = post;
		this.action = action;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ActionEntity getAction() {
		return action;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}

}
