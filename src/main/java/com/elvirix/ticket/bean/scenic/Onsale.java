/*
 * Holds one ticket listing as a Serializable bean: title, note, prices, discount, subject, level,
 * cover, attraction id, adv and advCategory, and a list of service tags. Prices and discount are
 * Strings, so nothing here computes the discount from salePrice and originalPrice.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

//在售门票
public class Onsale implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class; change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = 1L;

	private String adv;

	private String title;

	private String advCategory;

	private String note;

	private String salePrice;

	private String originalPrice;

	private String discount;

	private String subject;

	private String level;

	private String cover;

	private String attractionId;
	
	/**
	 * Serializing an Onsale with a non-null serviceTags list succeeds only if the list and every
	 * ServiceTags element in it are serializable.
	 */
	private List<ServiceTags> serviceTags;

	public void setAdv(String adv) {
		this.adv = adv;
	}

	public String getAdv() {
		return adv;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAdvCategory(String advCategory) {
		this.advCategory = advCategory;
	}

	public String getAdvCategory() {
		return advCategory;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setAttractionId(String attractionId) {
		this.attractionId = attractionId;
	}

	public String getAttractionId() {
		return attractionId;
	}

	public List<ServiceTags> getServiceTags() {
		return serviceTags;
	}

	public void setServiceTags(List<ServiceTags> serviceTags) {
		this.serviceTags = serviceTags;
	}

}
