/*
 * Serializable bean pairing a tag title with a color value kept as a string in color16; the
 * accessors store and return the fields unchanged.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

public class ServiceTags implements Serializable{
	private static final long serialVersionUID = 1L;
	private String color16;
	private String title;
	public String getColor16() {
		return color16;
	}
	public void setColor16(String color16) {
		this.color16 = color16;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
}
