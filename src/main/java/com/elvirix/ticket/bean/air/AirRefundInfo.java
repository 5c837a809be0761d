/*
 * Holds one refund's summary: a date and a passenger as Strings and five whole-number amounts as
 * ints, which read 0 when never set.
 */
package com.elvirix.ticket.bean.air;

public class AirRefundInfo {

	private String date;

	private String passenger;

	/**
	 * sumPrice is stored as given; nothing in this class adds ticketPrice, poundage, airportTax
	 * and audletFuelTax to produce it, so changing one amount does not update the total.
	 */
	private int sumPrice;
	private int ticketPrice;
	private int poundage;
	private int airportTax;
	private int audletFuelTax;

	public int getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(int sumPrice) {
		this.sumPrice = sumPrice;
	}

	public int getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(int ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public int getPoundage() {
		return poundage;
	}

	public void setPoundage(int poundage) {
		this.poundage = poundage;
	}

	public int getAirportTax() {
		return airportTax;
	}

	public void setAirportTax(int airportTax) {
		this.airportTax = airportTax;
	}

	public int getAudletFuelTax() {
		return audletFuelTax;
	}

	public void setAudletFuelTax(int audletFuelTax) {
		this.audletFuelTax = audletFuelTax;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

}
