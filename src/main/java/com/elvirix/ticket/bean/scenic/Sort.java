/*
 * Serializable sort option for the scenic list with an id and a name. Unlike the other filters, it
 * has no setters and no selection flag.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 筛选条件：排序 */
public class Sort implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
