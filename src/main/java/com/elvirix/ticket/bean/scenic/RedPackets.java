/*
 * Read-only red packet in the user's list: id, name, amount, expiry date, status text and a list
 * of Tags. The amount and dates are text and need parsing before arithmetic or comparison.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 红包 */
public class RedPackets {

	private String luckyId;
	private String luckyName;
	private String money;
	private String expireDate;
	private String statusName;
	private List<Tags> tags;

	public String getLuckyId() {
		return luckyId;
	}

	public String getLuckyName() {
		return luckyName;
	}

	public String getMoney() {
		return money;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getStatusName() {
		return statusName;
	}

	public List<Tags> getTags() {
		return tags;
	}
}
