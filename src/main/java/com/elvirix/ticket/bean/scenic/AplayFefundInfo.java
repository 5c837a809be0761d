/*
 * Holds the data for a ticket refund request: ticket and order details, the amounts paid, the
 * refund reasons, whether a partial refund is allowed, how many units may be refunded, the fee
 * rule and the submitted refund price. Money amounts and the purchase count are Strings while the
 * refundable count, fee type and fee are ints, so arithmetic across them needs conversion by the
 * caller.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/**
 * //票-应用退款信息
 *
 */
public class AplayFefundInfo {

	private String ticketName;
	/** //景点icon */
	private String attractionIcon;

	/** 品名单价 */
	private String unitPrice;
	/** 游玩日期 */
	private String playUseTime;
	/** 订单id */
	private String orderno;
	/** 支付时间 */
	private String payTime;
	/** 购买数量 */
	private String buyNum;
	/** 总价 */
	private String totalPrice;
	/** 第三方支付金额 */
	private String thirdPayMoney;
	/** 幸运积分m数 */
	private String luckyMoney;
	/** 实际支付金额 */
	private String actualPayMoney;
	/** 退款理由 */
	private List<String> reason;
	/** 是否支持部分退款退款 */
	private boolean isPartRefund;
	/** 可退数量 */
	private int availiableRefundNum;
	/** 手续费计算方式，0:按金额比例计算，1:按固定费用计算 */
	private int feeType;
	/** 退款手续费 */
	private int fee;
	/** 提交的退款金额 */
	private String refundPrice;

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

	/**
	 * Defaults to 0, so a record that never set it reports no refundable units.
	 */
	public void setAvailiableRefundNum(int availiableRefundNum) {
		this.availiableRefundNum = availiableRefundNum;
	}

	public int getAvailiableRefundNum() {
		return availiableRefundNum;
	}

	/**
	 * The flag's accessors are named setIsPartRefund and getIsPartRefund rather than isPartRefund,
	 * and the flag defaults to false, so a record that never set it reports no partial refund.
	 */
	public void setIsPartRefund(boolean isPartRefund) {
		this.isPartRefund = isPartRefund;
	}

	public boolean getIsPartRefund() {
		return isPartRefund;
	}

	/**
	 * Per the field comment, 0 and 1 select how the fee applies; nothing here checks the range, so
	 * any other int is stored as given.
	 */
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public int getFeeType() {
		return feeType;
	}

	/**
	 * fee is an int while refundPrice is a String; compare or combine them only after converting
	 * refundPrice.
	 */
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

	public String getLuckyMoney() {
		return luckyMoney;
	}

	public void setLuckyMoney(String luckyMoney) {
		this.luckyMoney = luckyMoney;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

}
