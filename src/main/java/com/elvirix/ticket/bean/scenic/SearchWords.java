/*
 * Read-only search suggestion with an id, a name and its city's name.
 */
package com.elvirix.ticket.bean.scenic;

/** 搜索联想词 */
public class SearchWords {

	private String id;
	private String name;
	private String cityName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCityName() {
		return cityName;
	}
}
