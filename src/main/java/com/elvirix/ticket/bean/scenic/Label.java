/*
 * Holds a tag's title with its color in two String forms, rgba and color16, which are set
 * separately and never kept in step here.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

public class Label implements Serializable {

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
