/*
 * Read-only, serializable banner of the scenic home page, holding its picture, title, ad fields
 * and two tap targets.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 景点首页轮播图 */
public class Carousel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String adv;
	private String advCategory;
	/** 1 景点详情，2 专题网页 */
	private int type;
	private String attractionId;
	private String url;
	private String title;

	public String getPic() {
		return pic;
	}

	public String getAdv() {
		return adv;
	}

	public String getAdvCategory() {
		return advCategory;
	}

	public int getType() {
		return type;
	}

	public String getAttractionId() {
		return attractionId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
