/*
 * City-choice history entry with an id and content, both settable.
 */
package com.elvirix.ticket.bean.scenic;

/** 城市选择的历史记录 */
public class SearchAutoData {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns this, so creating and filling an entry can be chained in one expression.
	 */
	public SearchAutoData setContent(String content) {
		this.content = content;
		return this;
	}
}
