/*
 * Three lists of filter choices for flight search, covering airlines, cabins and aircraft types;
 * any of them stays null when never set.
 */
package com.elvirix.ticket.bean.air;

import java.util.List;

/** 航班筛选项 */
public class AirFilterInfo {

	private List<AirLineInfo> airline;
	private List<SpaceInfo> space;
	private List<AirTypeInfo> airType;

	public List<AirLineInfo> getAirline() {
		return airline;
	}

	public List<SpaceInfo> getSpace() {
		return space;
	}

	public List<AirTypeInfo> getAirType() {
		return airType;
	}
}
