/*
 * Serializable tag that pairs a title with a colour string, both stored as given.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

public class ServiceTags implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as text, and nothing here parses or validates it.
	 */
	private String color16;
	private String title;
	
	public String getColor16() {
		return color16;
	}
	public void setColor16(String color16) {
		this.color16 = color16;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
}
