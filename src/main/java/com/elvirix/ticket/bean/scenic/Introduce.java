/*
 * Scenic introduction with a name, level, opening hours, a list of reasons and a Base64 page. The
 * content is the only settable field.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 景点介绍 */
public class Introduce {

	private String name;
	private String level;
	private String businessHours;
	/** 介绍网页，Base64 */
	private String content;
	private List<Reason> reason;

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public String getContent() {
		return content;
	}

	/**
	 * After this call the field holds whatever text was passed, whether Base64 or not.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public List<Reason> getReason() {
		return reason;
	}
}
