/*
 * Read-only popular search term with an id and a name.
 */
package com.elvirix.ticket.bean.scenic;

/** 热门搜索词 */
public class HotWords {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
