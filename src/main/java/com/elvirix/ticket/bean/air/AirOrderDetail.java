/*
 * Full detail of one flight order: status, countdown, times, route, flight, contact phone,
 * per-ticket and total prices, insurance and postage, plus nested parts for mailing, refund,
 * refund-or-change data and passengers. Every money value is a string, and the nested objects and
 * lists stay null unless they are filled in.
 */
package com.elvirix.ticket.bean.air;

import java.util.List;

/** 机票订单详情 */
public class AirOrderDetail {

	private String orderNo;
	/** 页面状态 1-9 */
	private int statusPage;
	private String statusMsg;
	/** 待支付剩余秒数 */
	private int countdown;
	private String orderCreateTime;
	private String orderUpdateTime;
	private String fromCityName;
	private String toCityName;
	private String airline;
	private String flightNo;
	private String seatName;
	private String depDate;
	private String depAirport;
	private String depTerminal;
	private String fallDate;
	private String fallAirport;
	private String fallTerminal;
	private String phone;
	private String ticketNum;
	private String oneTicketPrice;
	private String airportTax;
	private String audletFuelTax;
	/**
	 * The total exactly as given, as a string; this class does not derive it from the per-ticket,
	 * tax or insurance fields.
	 */
	private String orderTotlePrice;
	/** "1" 买了保险 */
	private String insurance;
	private String oneInsuranceMoney;
	private String expressPrice;
	/** 可用的按钮 */
	private List<String> btnNo;
	/**
	 * Mailing details; null when never set.
	 */
	private AirEvidenceInfo express;
	/**
	 * Refund data, and on the next field refund-or-change data; both are null when never set.
	 */
	private AirRefundInfo refundInfo;
	private AirRefundChangeInfo refundChangeInfo;
	/**
	 * The passengers on this order; null when never set.
	 */
	private List<MyPassenger> passenger;

	public String getOrderNo() {
		return orderNo;
	}

	public int getStatusPage() {
		return statusPage;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public int getCountdown() {
		return countdown;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getOrderUpdateTime() {
		return orderUpdateTime;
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

	public String getFlightNo() {
		return flightNo;
	}

	public String getSeatName() {
		return seatName;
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

	public String getPhone() {
		return phone;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public String getOneTicketPrice() {
		return oneTicketPrice;
	}

	public String getAirportTax() {
		return airportTax;
	}

	public String getAudletFuelTax() {
		return audletFuelTax;
	}

	public String getOrderTotlePrice() {
		return orderTotlePrice;
	}

	public String getInsurance() {
		return insurance;
	}

	public String getOneInsuranceMoney() {
		return oneInsuranceMoney;
	}

	public String getExpressPrice() {
		return expressPrice;
	}

	public List<String> getBtnNo() {
		return btnNo;
	}

	public AirEvidenceInfo getExpress() {
		return express;
	}

	public AirRefundInfo getRefundInfo() {
		return refundInfo;
	}

	public AirRefundChangeInfo getRefundChangeInfo() {
		return refundChangeInfo;
	}

	public List<MyPassenger> getPassenger() {
		return passenger;
	}
}
