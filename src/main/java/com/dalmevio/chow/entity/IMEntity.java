/*
 * Plain holder of a contact's id, name and photo string, all null until set; no field is checked
 * or derived here.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * An IM contact: id is the contact's IM user.
 */
public class IMEntity implements Serializable, ParserEntity {
	private String id;
	private String name;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
