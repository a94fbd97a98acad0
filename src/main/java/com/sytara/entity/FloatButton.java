/*
 * Holds a button's name and image URL, both set at construction and read through getters.
 */
package com.sytara.entity;

public class FloatButton {
	private String name;
	private String imgUrl;

	public FloatButton(String name, String imgUrl) {
		this.name = name;
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
