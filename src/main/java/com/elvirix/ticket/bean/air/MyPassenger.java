/*
 * Holds one passenger record as a mutable bean: name, card, type, ticket number, fees, taxes,
 * insurance data and two time stamps as Strings, plus an int useStatus. Nothing here converts or
 * checks any value; each getter returns exactly what its setter stored, and every String field is
 * null until set.
 */
package com.elvirix.ticket.bean.air;

public class MyPassenger {
	private String changeFee;
	private String airportTax;
	private String cancellationFee;
	private String audletFuelTax;
	/**
	 * ctime and utime are kept as raw text; parse them wherever a date value is needed.
	 */
	private String ctime;
	private String card;
	private String insuranceMoney;
	private String insuranceNo;
	private String name;
	private String passengerType;
	private String statusMsg;
	/**
	 * The only numeric field; it defaults to 0, so an unset status reads as 0 rather than null,
	 * and it is an int here while AirRefunPassenger keeps its useStatus as a String.
	 */
	private int useStatus;
	private String utime;
	/**
	 * The accessors keep the field's spelling: getTickeNo and setTickeNo.
	 */
	private String tickeNo;

	public String getAirportTax() {
		return airportTax;
	}

	public void setAirportTax(String airportTax) {
		this.airportTax = airportTax;
	}

	public String getAudletFuelTax() {
		return audletFuelTax;
	}

	public void setAudletFuelTax(String audletFuelTax) {
		this.audletFuelTax = audletFuelTax;
	}

	public String getCancellationFee() {
		return cancellationFee;
	}

	public void setCancellationFee(String cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

	public String getChangeFee() {
		return changeFee;
	}

	public void setChangeFee(String changeFee) {
		this.changeFee = changeFee;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getInsuranceMoney() {
		return insuranceMoney;
	}

	public void setInsuranceMoney(String insuranceMoney) {
		this.insuranceMoney = insuranceMoney;
	}

	public String getInsuranceNo() {
		return insuranceNo;
	}

	public void setInsuranceNo(String insuranceNo) {
		this.insuranceNo = insuranceNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getTickeNo() {
		return tickeNo;
	}

	public void setTickeNo(String tickeNo) {
		this.tickeNo = tickeNo;
	}

}
