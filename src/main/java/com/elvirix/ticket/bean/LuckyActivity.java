/*
 * Holds a title, a subheading and an int price, exposed through getters only.
 */
package com.elvirix.ticket.bean;

/** 首次登录红包活动 */
public class LuckyActivity {

	private String title;
	private String subhead;
	private int price;

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public int getPrice() {
		return price;
	}
}
