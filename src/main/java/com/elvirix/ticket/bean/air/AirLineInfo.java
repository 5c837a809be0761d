/*
 * One airline filter choice: a name, a value and a logo, plus a selected flag used only on the
 * client. Unlike most beans here, every field has a setter as well as a getter.
 */
package com.elvirix.ticket.bean.air;

/** 筛选项：航空公司 */
public class AirLineInfo {

	private String name;
	private String val;
	private String logo;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
