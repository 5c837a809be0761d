/*
 * Serializable set of filter lists for the scenic list: subject, level, price, distance, group,
 * sort and activity options. Each list holds its own option type and is exposed only through a
 * getter.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

/** 景点列表的筛选条件 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * None of these lists is initialized here, so any list the data lacks reads as null.
	 */
	private List<Subject> subject;
	private List<Level> level;
	private List<Price> price;
	private List<Distance> distance;
	private List<Group> group;
	private List<Sort> sort;
	private List<Activitys> activity;

	public List<Subject> getSubject() {
		return subject;
	}

	public List<Level> getLevel() {
		return level;
	}

	public List<Price> getPrice() {
		return price;
	}

	public List<Distance> getDistance() {
		return distance;
	}

	public List<Group> getGroup() {
		return group;
	}

	public List<Sort> getSort() {
		return sort;
	}

	public List<Activitys> getActivity() {
		return activity;
	}
}
