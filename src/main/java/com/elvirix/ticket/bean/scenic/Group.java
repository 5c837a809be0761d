/*
 * Serializable audience filter option with an int id, a name and a client-only selection flag, all
 * settable.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 筛选条件：适合人群 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int id that is never filled reads as 0.
	 */
	private int id;
	private String name;
	/** 是否选中，只在客户端用 */
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
