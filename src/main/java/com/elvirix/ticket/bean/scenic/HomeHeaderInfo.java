/*
 * Serializable top section of the scenic home page. It groups the Carousel banners, Subjects
 * themes and Groups audiences, each list read through a getter.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

/** 景点首页头部：轮播图、主题、人群 */
public class HomeHeaderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Carousel> carousel;
	private List<Subjects> subjects;
	private List<Groups> group;

	public List<Carousel> getCarousel() {
		return carousel;
	}

	public List<Subjects> getSubjects() {
		return subjects;
	}

	public List<Groups> getGroup() {
		return group;
	}
}
