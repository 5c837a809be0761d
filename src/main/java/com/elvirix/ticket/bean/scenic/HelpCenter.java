/*
 * Read-only help-center category: a name and its list of SonCategory subcategories.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 帮助中心分类 */
public class HelpCenter {

	private String name;
	private List<SonCategory> sonCategory;

	public String getName() {
		return name;
	}

	public List<SonCategory> getSonCategory() {
		return sonCategory;
	}
}
