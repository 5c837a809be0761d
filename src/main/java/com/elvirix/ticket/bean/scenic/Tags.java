/*
 * Plain bean for a tag with a title and two color strings, rgba and color16; unlike ServiceTags it
 * is not Serializable.
 */
package com.elvirix.ticket.bean.scenic;

public class Tags {
	private String rgba;
	private String color16;
	private String title;
	public void setRgba(String rgba){
		this.rgba = rgba;
	}
	public String getRgba(){
		return this.rgba;
	}
	public void setColor16(String color16){
		this.color16 = color16;
	}
	public String getColor16(){
		return this.color16;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
}
