/*
 * How the itinerary was mailed: recipient, phone, one full address string, and the courier
 * company, content and order number, all as read-only strings.
 */
package com.elvirix.ticket.bean.air;

/** 行程单邮寄信息 */
public class AirEvidenceInfo {

	private String name;
	private String tel;
	private String full_address;
	private String express_company;
	private String express_content;
	private String express_order_no;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getFull_address() {
		return full_address;
	}

	public String getExpress_company() {
		return express_company;
	}

	public String getExpress_content() {
		return express_content;
	}

	public String getExpress_order_no() {
		return express_order_no;
	}
}
