/*
 * Aircraft-type filter option: a display name, a value and a selection flag toggled by the client.
 * All three have setters.
 */
package com.elvirix.ticket.bean.air;

/** 筛选项：机型 */
public class AirTypeInfo {

	private String name;
	private String val;
	/** 是否选中，只在客户端用 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
