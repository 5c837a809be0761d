/*
 * Serializable home-page lists of Recommend and Onsale entries. Both are read-only and are null
 * until filled.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

/** 景点首页列表：精彩推荐、超低折扣 */
public class HomeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Recommend> recommend;
	private List<Onsale> onsale;

	public List<Recommend> getRecommend() {
		return recommend;
	}

	public List<Onsale> getOnsale() {
		return onsale;
	}
}
