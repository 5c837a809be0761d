/*
 * Read-only transport info for a scenic spot: name, distance, coordinates, address and a Base64
 * traffic page. The traffic page is the only settable field.
 */
package com.elvirix.ticket.bean.scenic;

/** 景点交通 */
public class TrafficInfo {

	private String name;
	private String distance;
	/** 经度 */
	private String x;
	/** 纬度 */
	private String y;
	private String address;
	/** 交通说明网页，Base64 */
	private String traffic;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getAddress() {
		return address;
	}

	public String getTraffic() {
		return traffic;
	}

	/**
	 * After this call the field holds whatever text was passed, whether Base64 or not.
	 */
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
}
