/*
 * Holds a refund's progress: ticket and attraction details, the order number, refund count, fee,
 * refunded amount, amount returned to balance, cashback amount, total price and a list of
 * Processing steps. Every value except the list is a String, and nothing here computes one amount
 * from the others.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 退款进度信息 */
public class FefundProgressInfo {

	private String ticketName;

	/**
	 * The icon and the attraction id are independent Strings; setting one does not fill the other.
	 */
	private String attractionIcon;

	/** 景点id */
	private String attractionId;

	/** 游玩日期 */
	private String playUseTime;

	/** 订单id */
	private String orderno;

	/** 退款数量 */
	private String refundNum;

	/** 手续费 */
	private String refundFee;

	/** 退款金额 */
	private String refundMoney;

	/** 退至余额 */
	private String refundToMoney;

	/** 返现券金额 */
	private String luckyMoney;

	/**
	 * totalPrice is stored as given, not derived from the refund amounts.
	 */
	private String totalPrice;

	/** 进度详情 */
	private List<Processing> processing;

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

	public void setAttractionIcon(String attractionIcon) {
		this.attractionIcon = attractionIcon;
	}

	public String getAttractionIcon() {
		return attractionIcon;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrderno() {
		return orderno;
	}

	/**
	 * The count is a String like the amounts; convert it before comparing it with numbers.
	 */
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

	/**
	 * The list is stored by reference and returned the same way, so changes made through
	 * getProcessing show up in this object; it is null until set.
	 */
	public void setProcessing(List<Processing> processing) {
		this.processing = processing;
	}

	public List<Processing> getProcessing() {
		return processing;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getLuckyMoney() {
		return luckyMoney;
	}

	public void setLuckyMoney(String luckyMoney) {
		this.luckyMoney = luckyMoney;
	}

}
