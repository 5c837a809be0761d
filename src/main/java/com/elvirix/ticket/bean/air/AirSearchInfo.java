/*
 * Pairs a search's list of AirPlaneInfo results with its AirFilterInfo; both stay null until set,
 * and getList returns the stored list itself rather than a copy.
 */
package com.elvirix.ticket.bean.air;

import java.util.ArrayList;

public class AirSearchInfo {
	
	private ArrayList<AirPlaneInfo> list;
	
	private AirFilterInfo filter;

	public ArrayList<AirPlaneInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AirPlaneInfo> list) {
		this.list = list;
	}

	public AirFilterInfo getFilter() {
		return filter;
	}

	public void setFilter(AirFilterInfo filter) {
		this.filter = filter;
	}
	

}
