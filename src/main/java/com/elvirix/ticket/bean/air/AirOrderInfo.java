/*
 * Read-only holder for a flight order on the payment page: passenger, route, departure date and
 * time, airline, flight number, price and the seconds left to pay. Every field is a String with
 * only a getter.
 */
package com.elvirix.ticket.bean.air;

/** 机票支付页的订单 */
public class AirOrderInfo {

	private String orderId;
	private String passenger_name;
	private String fromCityName;
	private String toCityName;
	private String depDate;
	private String depTime;
	private String airline;
	private String flightNo;
	/**
	 * The price is text, so parse it before doing any arithmetic with it.
	 */
	private String price;
	/** 剩余支付时间，秒 */
	private String deadline;

	public String getOrderId() {
		return orderId;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public String getToCityName() {
		return toCityName;
	}

	public String getDepDate() {
		return depDate;
	}

	public String getDepTime() {
		return depTime;
	}

	public String getAirline() {
		return airline;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public String getPrice() {
		return price;
	}

	public String getDeadline() {
		return deadline;
	}
}
