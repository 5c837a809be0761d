/*
 * Serializable ticket holder taken from frequent contacts. The id can only be read, while the
 * name, mobile, ID card and the client-only selection flag can be set.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 取票人（常用联系人） */
public class TickerOwner implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	private String idCard;
	/** 是否选中，只在客户端用 */
	private boolean isSelect;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * The flag's accessors are named getIsSelect and setIsSelect, unlike the isSelect and
	 * setSelect pair in the filter option classes.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
