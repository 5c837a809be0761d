/*
 * Read-only nearby scenic spot for the map: id, name, lowest price, level, subject, subhead,
 * distance and coordinates.
 */
package com.elvirix.ticket.bean.scenic;

/** 地图上的附近景点 */
public class NearScenicMapInfo {

	private String id;
	private String name;
	private String minPrice;
	private String level;
	private String subject;
	private String subhead;
	private String distance;
	/** 经度 */
	private String x;
	/** 纬度 */
	private String y;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getLevel() {
		return level;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Longitude and latitude are held as text; parse them into numbers before placing a marker.
	 */
	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
