/*
 * One slide on the flight home page: an image, a title and a link read according to type; unlike
 * CarouselInfo, it is not Serializable.
 */
package com.elvirix.ticket.bean.air;

/** 机票首页轮播图 */
public class AirCarousel {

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
