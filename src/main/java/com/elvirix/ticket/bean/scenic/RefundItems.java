/*
 * Read-only record of one refund on an order: refund id, count, amount, poundage price and time,
 * all held as text.
 */
package com.elvirix.ticket.bean.scenic;

/** 订单的一次退款 */
public class RefundItems {

	private String refundId;
	private String refundNum;
	private String refundPrice;
	private String poundagePrice;
	private String refundTime;

	public String getRefundId() {
		return refundId;
	}

	public String getRefundNum() {
		return refundNum;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public String getPoundagePrice() {
		return poundagePrice;
	}

	public String getRefundTime() {
		return refundTime;
	}
}
