/*
 * One scrolling notice: its title, plus a type and a url that together pick the target page;
 * Serializable, with getters only.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

/** 首页滚动公告 */
public class TextPromptInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/** 1 景点详情（url 为景点 id），2 专题网页 */
	private int type;
	private String url;

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
