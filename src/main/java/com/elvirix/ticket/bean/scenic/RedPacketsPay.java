/*
 * Read-only order price as text, with the LuckyMoneys entries that can be applied to it.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 订单可用的红包 */
public class RedPacketsPay {

	private String orderPrice;
	private List<LuckyMoneys> luckyMoneys;

	public String getOrderPrice() {
		return orderPrice;
	}

	public List<LuckyMoneys> getLuckyMoneys() {
		return luckyMoneys;
	}
}
