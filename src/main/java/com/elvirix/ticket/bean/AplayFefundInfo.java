/*
 * Plain data holder for one order's refund application details: ticket, attraction icon, order
 * number, payment times and amounts, how many tickets can be refunded, partial-refund flag, fee
 * data and a list of reason strings. It has no logic. Each accessor only stores or returns its
 * field, with no checks or conversion.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class AplayFefundInfo {

	private String ticketName;
	private String attractionIcon;
	private String playUseTime;
	private String orderno;
	private String payTime;
	/**
	 * Quantities and money amounts are kept as the strings they were set with; nothing here parses
	 * or checks them.
	 */
	private String buyNum;
	private String unitPrice;
	private String totalPrice;
	private String thirdPayMoney;
	private String actualPayMoney;
	/**
	 * The refund count and the fee fields are primitives, so they read as 0 or false until they
	 * are set.
	 */
	private int availiableRefundNum;
	/**
	 * The getter is named getIsPartRefund rather than isPartRefund; code that finds properties by
	 * accessor name sees it under that name.
	 */
	private boolean isPartRefund;
	private int feeType;
	private int fee;
	/**
	 * The list reference is stored and returned as given, so changes made through either reference
	 * are visible to the other.
	 */
	private List<String> reason;
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public String getTicketName() {
		return ticketName;
	}
	public void setAttractionIcon(String attractionIcon) {
		this.attractionIcon = attractionIcon;
	}
	public String getAttractionIcon() {
		return attractionIcon;
	}
	public void setPlayUseTime(String playUseTime) {
		this.playUseTime = playUseTime;
	}
	public String getPlayUseTime() {
		return playUseTime;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
	public String getBuyNum() {
		return buyNum;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setThirdPayMoney(String thirdPayMoney) {
		this.thirdPayMoney = thirdPayMoney;
	}
	public String getThirdPayMoney() {
		return thirdPayMoney;
	}
	public void setActualPayMoney(String actualPayMoney) {
		this.actualPayMoney = actualPayMoney;
	}
	public String getActualPayMoney() {
		return actualPayMoney;
	}
	public void setAvailiableRefundNum(int availiableRefundNum) {
		this.availiableRefundNum = availiableRefundNum;
	}
	public int getAvailiableRefundNum() {
		return availiableRefundNum;
	}
	public void setIsPartRefund(boolean isPartRefund) {
		this.isPartRefund = isPartRefund;
	}
	public boolean getIsPartRefund() {
		return isPartRefund;
	}
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	public int getFeeType() {
		return feeType;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public int getFee() {
		return fee;
	}
	public void setReason(List<String> reason) {
		this.reason = reason;
	}
	public List<String> getReason() {
		return reason;
	}

}
