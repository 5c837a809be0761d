/*
 * Serializable passenger for flight orders. The id can only be read, while the name, ID card and
 * mobile can be edited. Two flags hold client-side state on the order page.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

/** 乘机人 */
public class AirPassenger implements Serializable {

	/**
	 * Fixed serialization version: changing the fields without changing it can break reading
	 * instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so a passenger created on the client keeps a null id.
	 */
	private String id;
	private String name;
	private String idCard;
	private String mobile;
	/** 下单页是否处于编辑状态，只在客户端用 */
	private boolean editable;
	/** 是否选中，只在客户端用 */
	private boolean select;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
