/*
 * Wraps a list of HotWords entries, null until setData is called.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 热点事件信息 */
public class HotWordsInfo {

	private List<HotWords> data;

	public List<HotWords> getData() {
		return data;
	}

	public void setData(List<HotWords> data) {
		this.data = data;
	}

}
