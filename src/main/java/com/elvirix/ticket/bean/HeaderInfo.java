/*
 * Gathers the home page data into one object: lists of slides, notices, hot items and cheap
 * flights, plus two link strings. No field is initialised, so a list that is never set stays null,
 * and callers need to check it before iterating.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;
import java.util.List;

/** 首页数据：轮播图、滚动公告、热门玩乐、低价机票、电影与演出入口 */
public class HeaderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CarouselInfo> carousel;
	private List<TextPromptInfo> textPrompt;
	private List<HotPlayInfo> hotAttraction;
	private List<DiscountInfo> lowAirPlaneTicket;
	private String movieUrl;
	private String showUrl;

	public List<CarouselInfo> getCarousel() {
		return carousel;
	}

	public List<TextPromptInfo> getTextPrompt() {
		return textPrompt;
	}

	public List<HotPlayInfo> getHotAttraction() {
		return hotAttraction;
	}

	public List<DiscountInfo> getLowAirPlaneTicket() {
		return lowAirPlaneTicket;
	}

	public String getMovieUrl() {
		return movieUrl;
	}

	public String getShowUrl() {
		return showUrl;
	}
}
