/*
 * Holds one date and its price, both as strings with getters only; being Serializable lets it
 * travel between pages.
 */
package com.elvirix.ticket.adapter.air;

import java.io.Serializable;

/**
 * 低价日历中某天的最低价，AirSearchActivity 取来后放进 Intent 交给选日期页
 */
public class AirCalendarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** yyyy-MM-dd */
	private String date;
	private String price;

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}
}
