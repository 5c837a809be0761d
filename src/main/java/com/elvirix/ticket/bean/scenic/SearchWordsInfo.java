/*
 * Wraps a list of SearchWords under one data field, with plain accessors.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class SearchWordsInfo {
	private List<SearchWords> data;

	public List<SearchWords> getData() {
		return data;
	}

	public void setData(List<SearchWords> data) {
		this.data = data;
	}
}
