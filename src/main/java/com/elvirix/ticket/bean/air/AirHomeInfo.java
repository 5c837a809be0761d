/*
 * Two lists for the flight home page, slides and cheap flights; both stay null unless they are
 * filled in.
 */
package com.elvirix.ticket.bean.air;

import java.util.List;

/** 机票首页：轮播图、低价机票 */
public class AirHomeInfo {

	private List<AirCarousel> carousel;
	private List<AirDiscountInfo> lowAirPlaneTicket;

	public List<AirCarousel> getCarousel() {
		return carousel;
	}

	public List<AirDiscountInfo> getLowAirPlaneTicket() {
		return lowAirPlaneTicket;
	}
}
