/*
 * Wraps a list of TickerOwner entries under one data field, with plain accessors.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class TicketPeopleInfo {
	private List<TickerOwner> data;

	public List<TickerOwner> getData() {
		return data;
	}

	public void setData(List<TickerOwner> data) {
		this.data = data;
	}
}
