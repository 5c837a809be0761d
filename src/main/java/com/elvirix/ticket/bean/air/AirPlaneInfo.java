/*
 * Serializable flight result: carrier, aircraft type, departure and arrival times, airports and
 * terminals, discount, price, stop count, seats left and a list of AirSpaceInfo cabins. The
 * server-side fields only have getters. The client sets only two fields: hide, to fold the cabin
 * rows, and calendar, to remember the searched date.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/** 航班 */
public class AirPlaneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String flightNo;
	private String airline;
	private String airlineCode;
	private String airlineLogo;
	private String airType;
	/** HH:mm */
	private String depTime;
	/** HH:mm */
	private String fallTime;
	private String depAirport;
	/** 出发航站楼 */
	private String orgJetquay;
	private String fallAirport;
	/** 到达航站楼 */
	private String dstJetquay;
	/**
	 * Discount and price are text, so parse them before comparing or computing with them.
	 */
	private String discount;
	private String price;
	/** 经停次数，"0" 或 "1" */
	private String stopNum;
	/** 剩余座位，可为 "" */
	private String number;
	private String platform;
	private String fromCityName;
	private String toCityName;
	/**
	 * Not initialized here, so this stays null until it is filled; check for null before iterating
	 * the cabins.
	 */
	private ArrayList<AirSpaceInfo> space;
	/** 舱位是否收起，只在客户端用 */
	private boolean hide;
	/** 搜索的出发日期，只在客户端用 */
	private Calendar calendar;

	public String getFlightNo() {
		return flightNo;
	}

	public String getAirline() {
		return airline;
	}

	public String getAirlineCode() {
		return airlineCode;
	}

	public String getAirlineLogo() {
		return airlineLogo;
	}

	public String getAirType() {
		return airType;
	}

	public String getDepTime() {
		return depTime;
	}

	public String getFallTime() {
		return fallTime;
	}

	public String getDepAirport() {
		return depAirport;
	}

	public String getOrgJetquay() {
		return orgJetquay;
	}

	public String getFallAirport() {
		return fallAirport;
	}

	public String getDstJetquay() {
		return dstJetquay;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPrice() {
		return price;
	}

	public String getStopNum() {
		return stopNum;
	}

	public String getNumber() {
		return number;
	}

	public String getPlatform() {
		return platform;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public String getToCityName() {
		return toCityName;
	}

	public ArrayList<AirSpaceInfo> getSpace() {
		return space;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * The Calendar is stored by reference, not copied, so later changes to the passed object also
	 * change this flight's date.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
}
