/*
 * Wraps a list of HelpCenter entries in a single data field with plain accessors.
 */
package com.elvirix.ticket.bean;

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
