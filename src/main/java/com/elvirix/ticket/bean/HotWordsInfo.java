/*
 * Wraps a list of HotWords entries in a single data field with plain accessors.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class HotWordsInfo {

	private List<HotWords> data;

	public List<HotWords> getData() {
		return data;
	}

	public void setData(List<HotWords> data) {
		this.data = data;
	}

}
