/*
 * Read-only, serializable ticket price for one day, with both the date and the price held as text.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 某天的门票价格 */
public class CalenderPrice implements Serializable {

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
