/*
 * One row of the flight order list: order id, route, airline, departure and arrival date, airport
 * and terminal, creation time, total price and status text. Every value is a String with a getter
 * only, so any formatting or arithmetic happens in the caller; being Serializable lets a row pass
 * to another screen.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

/** 机票订单列表的一条 */
public class AirBaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String fromCityName;
	private String toCityName;
	private String airline;
	private String depDate;
	private String depAirport;
	private String depTerminal;
	/**
	 * The fall fields describe arrival and mirror the dep fields above.
	 */
	private String fallDate;
	private String fallAirport;
	private String fallTerminal;
	private String orderCreateTime;
	private String totalPrice;
	/** 订单状态文字，如“待付款” */
	private String statusMag;

	public String getOrderId() {
		return orderId;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public String getToCityName() {
		return toCityName;
	}

	public String getAirline() {
		return airline;
	}

	public String getDepDate() {
		return depDate;
	}

	public String getDepAirport() {
		return depAirport;
	}

	public String getDepTerminal() {
		return depTerminal;
	}

	public String getFallDate() {
		return fallDate;
	}

	public String getFallAirport() {
		return fallAirport;
	}

	public String getFallTerminal() {
		return fallTerminal;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatusMag() {
		return statusMag;
	}
}
