/*
 * Badge counts for three order tabs, kept as strings rather than numbers.
 */
package com.elvirix.ticket.bean.air;

/** 机票订单数量角标 */
public class AirDot {

	/** 全部 */
	private String s0;
	/** 待付款 */
	private String s1;
	/** 出票成功 */
	private String s2;

	public String getS0() {
		return s0;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}
}
