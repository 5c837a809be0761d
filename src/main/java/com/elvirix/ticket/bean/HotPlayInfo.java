/*
 * One hot-play card with a picture, titles, price, a tag, and a type that decides how url is read.
 * The nested TagInfo holds just the tag title and is Serializable too, because Java can write a
 * Serializable object only when its non-transient fields are serializable as well.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

/** 首页热门玩乐 */
public class HotPlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String title;
	private String subTitle;
	private String price;
	/** 1 景点详情（url 为景点 id），2 专题网页 */
	private int type;
	private String url;
	private TagInfo tag;

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public TagInfo getTag() {
		return tag;
	}

	/** 分类标签 */
	public static class TagInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;

		public String getTitle() {
			return title;
		}
	}
}
