/*
 * Read-only wrapper holding the list of all Theme entries under data.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 全部主题 */
public class ThemeList {

	private List<Theme> data;

	public List<Theme> getData() {
		return data;
	}
}
