/*
 * Read-only theme with an id, name, icon and description, gathered in ThemeList.
 */
package com.elvirix.ticket.bean.scenic;

/** 主题 */
public class Theme {

	private String id;
	private String name;
	private String icon;
	private String description;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}
}
