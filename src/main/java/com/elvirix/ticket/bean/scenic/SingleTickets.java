/*
 * Serializable, read-only ticket of a scenic spot: id, name, selling price, market price and a
 * list of Label tags.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

/** 景点的门票（单票、套票、联票） */
public class SingleTickets implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Both prices are text, so parse them before comparing them.
	 */
	private String price;
	private String marketPrice;
	private List<Label> tags;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public List<Label> getTags() {
		return tags;
	}
}
