/*
 * Data for the refund page: the flight's airline and number, its departure and arrival details,
 * and the passengers as AirRefunPassenger items. The passenger list stays null when never set, so
 * callers need to check it before iterating.
 */
package com.elvirix.ticket.bean.air;

import java.util.List;

/** 机票退票页 */
public class AirMyRefundInfo {

	private String airline;
	private String flightNo;
	private String depDate;
	private String depAirport;
	private String depTerminal;
	private String fallDate;
	private String fallAirport;
	private String fallTerminal;
	private List<AirRefunPassenger> passenger;

	public String getAirline() {
		return airline;
	}

	public String getFlightNo() {
		return flightNo;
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

	public List<AirRefunPassenger> getPassenger() {
		return passenger;
	}
}
