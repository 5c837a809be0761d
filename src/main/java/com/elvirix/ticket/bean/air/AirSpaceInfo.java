/*
 * Serializable, read-only cabin of a flight: seat name, discount, price, seats left and the fare
 * token that an order sends back.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

/** 航班的舱位 */
public class AirSpaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String seatName;
	private String discount;
	/**
	 * The price is text, so parse it before doing arithmetic.
	 */
	private String price;
	/** 剩余座位，可为 "" */
	private String seatNum;
	/** 票价标识，下单时带回 */
	private String uniqueTicket;

	public String getSeatName() {
		return seatName;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPrice() {
		return price;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public String getUniqueTicket() {
		return uniqueTicket;
	}
}
