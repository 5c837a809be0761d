/*
 * Serializable tag holder that keeps a title and two colour strings as given, with no parsing or
 * validation.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

public class Label implements Serializable{
	
	/**
	 * Fixed serial version, so stored or passed Label objects stay readable as long as the fields
	 * keep their types.
	 */
	private static final long serialVersionUID = 1L;
	private String rgba;
	private String color16;
	private String title;
	public void setRgba(String rgba) {
		this.rgba = rgba;
	}
	public String getRgba() {
		return rgba;
	}
	public void setColor16(String color16) {
		this.color16 = color16;
	}
	public String getColor16() {
		return color16;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
}
