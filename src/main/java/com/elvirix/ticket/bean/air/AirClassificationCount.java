/*
 * Two order counts as ints, which default to 0 when never set.
 */
package com.elvirix.ticket.bean.air;

/** 各类订单的数量 */
public class AirClassificationCount {

	/** 门票订单 */
	private int mticket;
	/** 机票订单 */
	private int jticket;

	public int getMticket() {
		return mticket;
	}

	public int getJticket() {
		return jticket;
	}
}
