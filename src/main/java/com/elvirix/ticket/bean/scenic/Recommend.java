/*
 * Carries one recommendation entry as plain String fields and a list of ServiceTags, with each
 * setter storing its argument unchanged and each getter returning it as stored. Fields that are
 * never set read as null, since none of them has a default.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable. serviceTags holds ServiceTags, which is itself Serializable, but the List passed
 * to setServiceTags must also be serializable.
 */
public class Recommend implements Serializable {

    /**
     * Kept at 1L; changing it makes instances serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String adv;//推荐语
    private String title;
    private String advCategory;
    private String note;
    /**
     * Prices and the sales count are Strings, so comparing or summing them needs parsing and
     * handling for null or non-numeric text.
     */
    private String salePrice;
    private String originalPrice;
    private String saleNum;
    private String subject;
    private String level;
    private String cover;
    private String attractionId;
    /**
     * Null until setServiceTags is called, so code that loops over the tags must check for null
     * first.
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

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }
    public String getSaleNum() {
        return saleNum;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject() {
        return subject;
    }

    /**
     * The level is free text with no range or format check, so comparing two levels needs parsing
     * first.
     */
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

    /**
     * Returns the stored list itself, so a caller that adds or removes elements changes this
     * object's tags.
     */
    public List<ServiceTags> getServiceTags() {
        return serviceTags;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show up
     * here, and passing null clears the tags.
     */
    public void setServiceTags(List<ServiceTags> serviceTags) {
        this.serviceTags = serviceTags;
    }

}
