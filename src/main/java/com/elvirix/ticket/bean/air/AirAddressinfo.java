/*
 * One mailing address: an id, a contact name, a phone, and the address split into province, city,
 * area and street. Only select has a setter, so the client can mark a choice while every other
 * field keeps the value it was given.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

/** 行程单邮寄地址 */
public class AirAddressinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int addressId;
	private String name;
	private String tel;
	private String province;
	private String city;
	private String area;
	private String address;
	/** 是否选中，只在客户端用 */
	private boolean select;

	public int getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
