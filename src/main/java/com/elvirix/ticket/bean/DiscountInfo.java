/*
 * One cheap-flight entry: route cities, weekday, departure time and price, all kept as strings, so
 * callers parse depTime and price themselves. It has getters only and is Serializable.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

/** 首页低价机票 */
public class DiscountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromCityName;
	private String toCityName;
	private String depWeek;
	/** 起飞时间，秒 */
	private String depTime;
	private String price;

	public String getFromCityName() {
		return fromCityName;
	}

	public String getToCityName() {
		return toCityName;
	}

	public String getDepWeek() {
		return depWeek;
	}

	public String getDepTime() {
		return depTime;
	}

	public String getPrice() {
		return price;
	}
}
