/*
 * One home carousel slide: an image, a title and a link whose meaning depends on type; being
 * Serializable lets it pass between screens.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

/** 首页轮播图 */
public class CarouselInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	/** 1 景点详情（url 为景点 id），2 专题网页 */
	private int type;
	private String url;
	private String title;

	public String getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
