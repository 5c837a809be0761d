/*
 * Read-only, serializable audience entry for the scenic home page, with an int id, a name and an
 * icon.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 景点首页的适合人群 */
public class Groups implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
