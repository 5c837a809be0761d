/*
 * Plain data holder for a refund's progress: the ticket and attraction it belongs to, the order
 * number, refund count and amounts, and a list of Processing steps. Counts and amounts stay as
 * strings. Each accessor only assigns or returns its field.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class FefundProgressInfo {

	private String ticketName;
	private String attractionId;
	private String playUseTime;
	private String attractionIcon;
	private String orderno;
	private String refundNum;
	private String refundFee;
	private String refundMoney;
	private String refundToMoney;
	/**
	 * The list is kept as the reference passed in, so changes the caller makes later show through
	 * the getter.
	 */
	private List<Processing> processing;
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setRefundNum(String refundNum) {
		this.refundNum = refundNum;
	}
	public String getRefundNum() {
		return refundNum;
	}
	
	public void setRefundFee(String refundFee) {
		this.refundFee = refundFee;
	}
	public String getRefundFee() {
		return refundFee;
	}
	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}
	public String getRefundMoney() {
		return refundMoney;
	}
	public void setRefundToMoney(String refundToMoney) {
		this.refundToMoney = refundToMoney;
	}
	public String getRefundToMoney() {
		return refundToMoney;
	}
	public void setProcessing(List<Processing> processing) {
		this.processing = processing;
	}
	public List<Processing> getProcessing() {
		return processing;
	}
	public void setAttractionIcon(String attractionIcon) {
		this.attractionIcon = attractionIcon;
	}
	public String getAttractionIcon() {
		return attractionIcon;
	}
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public String getTicketName() {
		return ticketName;
	}
	public void setAttractionId(String attractionId) {
		this.attractionId = attractionId;
	}
	public String getAttractionId() {
		return attractionId;
	}
	public void setPlayUseTime(String playUseTime) {
		this.playUseTime = playUseTime;
	}
	public String getPlayUseTime() {
		return playUseTime;
	}

}
