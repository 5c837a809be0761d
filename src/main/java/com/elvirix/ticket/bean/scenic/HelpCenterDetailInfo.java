/*
 * Wraps a list of HelpCenterDetail items; the list is null until setData is called.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class HelpCenterDetailInfo {
	
	private List<HelpCenterDetail> data;

	public List<HelpCenterDetail> getData() {
		return data;
	}

	public void setData(List<HelpCenterDetail> data) {
		this.data = data;
	}
	

}
