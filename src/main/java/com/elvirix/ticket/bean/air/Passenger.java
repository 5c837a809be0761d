/*
 * Wraps a list of AirPassenger; the list is null until setPassenger is called.
 */
package com.elvirix.ticket.bean.air;

import java.util.List;

public class Passenger {

	private List<AirPassenger> passenger;

	public List<AirPassenger> getPassenger() {
		return passenger;
	}

	public void setPassenger(List<AirPassenger> passenger) {
		this.passenger = passenger;
	}

}
