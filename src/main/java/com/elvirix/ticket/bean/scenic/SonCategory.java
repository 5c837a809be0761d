/*
 * Read-only help-center subcategory with an id and a name.
 */
package com.elvirix.ticket.bean.scenic;

/** 帮助中心子分类 */
public class SonCategory {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
