/*
 * Wraps a list of HelpCenterDetail entries in a single data field with a plain getter and setter.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class HelpCenterDetailInfo{
	private List<HelpCenterDetail> data;

	public List<HelpCenterDetail> getData() {
		return data;
	}

	public void setData(List<HelpCenterDetail> data) {
		this.data = data;
	}
}
