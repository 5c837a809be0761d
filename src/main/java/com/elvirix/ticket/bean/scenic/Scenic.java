/*
 * Holds one attraction's listing data as Strings and a list of Label tags, and is Serializable, so
 * its fields, including every Label in the list, must serialize at run time. Most fields have
 * paired setters and getters that store and return values unchanged, but saleCount and discount
 * have only getters, so within this class they stay null unless written by field access such as
 * deserialization.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

public class Scenic implements Serializable {

    /**
     * Fixed at 1L, so retyping a field breaks reading back earlier serialized instances, and
     * changing this number breaks all of them.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * Prices are kept as Strings as received, not numbers.
     */
    private String minPrice; // 起价价格

    private String marketPrice; // 原价

    private String level; // 星级

    private String subhead; // 副标题

    private String cover; // 封面

    private String subject;

    /**
     * The field is named serviceTags but its accessors are getLabels and setLabels. Anything
     * mapping by field name sees serviceTags, while anything using bean properties sees labels.
     */
    private List<Label> serviceTags; // 标签

    private String distance; // 距离

    private String saleCount; // 销量

    private String discount; // 折扣

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }
    public String getMinPrice() {
        return minPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }
    public String getMarketPrice() {
        return marketPrice;
    }

    public void setLevel(String level) {
        this.level = level;
    }
    public String getLevel() {
        return level;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }
    public String getSubhead() {
        return subhead;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
    public String getCover() {
        return cover;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject() {
        return subject;
    }

    /**
     * Stores the caller's list itself into serviceTags, not a copy; null is accepted and later
     * read back as null by getLabels.
     */
    public void setLabels(List<Label> labels) {
        this.serviceTags = labels;
    }
    public List<Label> getLabels() {
        return serviceTags;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getDistance() {
        return distance;
    }

    /**
     * No matching setter exists, so this returns null unless the field was filled by
     * deserialization or reflection.
     */
    public String getSaleCount() {
        return saleCount;
    }

    public String getDiscount() {
        return discount;
    }

}
