/*
 * Serializable data holder for one on-sale attraction item: cover, title, level, attraction id,
 * subject, discount, note, advertising fields, sale and original prices, and a list of service
 * tags. Prices and the discount stay as strings, and each accessor only stores or returns its
 * field.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class Onsale implements Serializable{

	
	
	/**
	 * Fixed serial version, so serialized Onsale objects stay readable while the fields keep their
	 * types.
	 */
	private static final long serialVersionUID = 1L;
	private String cover;
	private String title;
	private String level;
	private String attractionId;
	private String subject;
	private String discount;
	private String note;
	private String adv;
	private String salePrice;
	private String originalPrice;
	private String advCategory;
	/**
	 * Java serialization of an Onsale also writes this list, so it fails with
	 * NotSerializableException unless the list and its ServiceTags elements are serializable.
	 */
	private List<ServiceTags>serviceTags;
	

	public List<ServiceTags> getServiceTags() {
		return serviceTags;
	}
	public void setServiceTags(List<ServiceTags> serviceTags) {
		this.serviceTags = serviceTags;
	}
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
	
	
}
