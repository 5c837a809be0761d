/*
 * Serializable distance filter option: an id, a name and a client-only selection flag, each with a
 * setter.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 筛选条件：距离 */
public class Distance implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is text, so compare it with equals rather than ==.
	 */
	private String id;
	private String name;
	/** 是否选中，只在客户端用 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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
