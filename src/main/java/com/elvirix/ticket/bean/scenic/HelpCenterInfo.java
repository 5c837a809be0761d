/*
 * Wraps a list of HelpCenter items, null until setData is called.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class HelpCenterInfo {
	
	private List<HelpCenter> data;

	public List<HelpCenter> getData() {
		return data;
	}

	public void setData(List<HelpCenter> data) {
		this.data = data;
	}
	

}
