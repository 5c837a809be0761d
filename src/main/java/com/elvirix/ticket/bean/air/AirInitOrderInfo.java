/*
 * A quote shown before a flight order is placed: flight, seat and airports first, then fares,
 * taxes, insurance, postage and limits. All values are strings, so the caller parses them before
 * doing any sums. Being Serializable lets a quote go on to the next screen whole.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

/** 机票下单前的报价 */
public class AirInitOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String airlineCode;
	private String seatCode;
	private String seatName;
	private String fromCityName;
	private String toCityName;
	private String airline;
	private String flightNo;
	private String depTime;
	private String fallTime;
	private String depAirport;
	private String orgJetquay;
	private String fallAirport;
	private String dstJetquay;
	private String weekDate;
	private String flightTime;
	/** "0" 无餐食 */
	private String meal;
	/** "1" 可买保险 */
	private String isInsurance;
	/** 每人保险费 */
	private String insurance;
	/** 含保险时的票价 */
	private String price;
	/** 不含保险时的票价 */
	private String benifixPrice;
	/** 机建费 */
	private String bAirportTax;
	/** 燃油费 */
	private String bFuelTax;
	private String parPrice;
	/** 行程单邮费 */
	private String expressPrice;
	/** 最多乘机人数 */
	private String maxNum;
	private String refundPercentBeforePrice;
	private String changePercentBeforePrice;

	public String getAirlineCode() {
		return airlineCode;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public String getSeatName() {
		return seatName;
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

	public String getWeekDate() {
		return weekDate;
	}

	public String getFlightTime() {
		return flightTime;
	}

	public String getMeal() {
		return meal;
	}

	public String getIsInsurance() {
		return isInsurance;
	}

	public String getInsurance() {
		return insurance;
	}

	public String getPrice() {
		return price;
	}

	public String getBenifixPrice() {
		return benifixPrice;
	}

	/**
	 * Named getbAirportTax after the field, so callers have to use this exact spelling;
	 * getbFuelTax below follows the same pattern.
	 */
	public String getbAirportTax() {
		return bAirportTax;
	}

	public String getbFuelTax() {
		return bFuelTax;
	}

	public String getParPrice() {
		return parPrice;
	}

	/**
	 * A string like the other money fields, so it has to be parsed before it is added to a total.
	 */
	public String getExpressPrice() {
		return expressPrice;
	}

	/**
	 * Kept as a string, so a caller that limits the passenger count must parse it to a number
	 * first.
	 */
	public String getMaxNum() {
		return maxNum;
	}

	public String getRefundPercentBeforePrice() {
		return refundPercentBeforePrice;
	}

	public String getChangePercentBeforePrice() {
		return changePercentBeforePrice;
	}
}
