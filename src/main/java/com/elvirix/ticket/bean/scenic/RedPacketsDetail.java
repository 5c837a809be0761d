/*
 * Read-only detail of one red packet. It holds the availability, status code and name, amount,
 * name, expiry, issuer, receive time, description and tags. It also holds the pay time, pay
 * description and order id.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 红包详情 */
public class RedPacketsDetail {

	/**
	 * isAvailable is a boolean separate from status, and nothing in this class keeps the two in
	 * step.
	 */
	private boolean isAvailable;
	/** 5 可使用，1、4 已使用，2 已过期 */
	private String status;
	private String statusName;
	private String money;
	private String name;
	private String expireDate;
	/** 发放单位 */
	private String department;
	private String receiveTime;
	private String description;
	private List<Tags> tags;
	private String payTime;
	private String payDesc;
	private String orderId;

	public boolean getIsAvailable() {
		return isAvailable;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getDepartment() {
		return department;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getDescription() {
		return description;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public String getOrderId() {
		return orderId;
	}
}
