/*
 * City with an id, name, pinyin and a title for the hot-city grid. The constructor sets only the
 * name and pinyin, so the id and title stay null.
 */
package com.elvirix.ticket.bean.scenic;

/** 城市 */
public class City {

	private String id;
	private String name;
	private String pinyin;
	/** 热门城市格子显示的名称 */
	private String title;

	public City(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getTitle() {
		return title;
	}
}
