/*
 * Describes one ticket option at booking time: identity, price, tags, validity window, today and
 * tomorrow availability, quantity limits and contact rules. Fields are plain state, and each
 * availability flag has two setter names that write the same field.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

public class OrderTicketDetail implements Serializable {

    /**
     * Fixed stream version. Serializing also needs the tags list and its Label elements to be
     * serializable.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private int price;

    private List<Label> tags;

    private String startAt;

    private String endAt;

    private boolean isAvailableToday;

    private boolean isAvailableTomorrow;

    private int maxNum;

    /**
     * minNum and maxNum are ints while minPassengerNum and maxPassengerNum are Strings, and the
     * class does not relate the two pairs.
     */
    private int minNum;

    private String maxPassengerNum;

    private String minPassengerNum;

    /**
     * A boxed Boolean can be null, so unboxing the getter's result in a condition throws
     * NullPointerException when the value is unset.
     */
    private Boolean isOnlyOneContact;

    public Boolean getIsOnlyOneContact() {
        return isOnlyOneContact;
    }

    public void setIsOnlyOneContact(Boolean isOnlyOneContact) {
        this.isOnlyOneContact = isOnlyOneContact;
    }

    /**
     * An unset limit reads as 0, and nothing here checks it against maxNum.
     */
    private int perContactLimit;

    public int getPerContactLimit() {
        return perContactLimit;
    }

    public void setPerContactLimit(int perContactLimit) {
        this.perContactLimit = perContactLimit;
    }

    /**
     * Writes the same field as setIsAvailableToday, so whichever is called last decides the value.
     */
    public void setAvailableToday(boolean isAvailableToday) {
        this.isAvailableToday = isAvailableToday;
    }

    /**
     * Shares the isAvailableTomorrow field with setIsAvailableTomorrow, so the last call wins.
     */
    public void setAvailableTomorrow(boolean isAvailableTomorrow) {
        this.isAvailableTomorrow = isAvailableTomorrow;
    }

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
    public void setPrice(int price) {
        this.price = price;
    }
    public int getPrice() {
        return price;
    }
    public void setTags(List<Label> tags) {
        this.tags = tags;
    }
    public List<Label> getTags() {
        return tags;
    }
    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }
    public String getStartAt() {
        return startAt;
    }
    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }
    public String getEndAt() {
        return endAt;
    }
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
    public int getMaxNum() {
        return maxNum;
    }
    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }
    public int getMinNum() {
        return minNum;
    }
    public void setIsAvailableToday(boolean isAvailableToday) {
        this.isAvailableToday = isAvailableToday;
    }
    /**
     * Primitive boolean, so an unset flag reads as false.
     */
    public boolean getIsAvailableToday() {
        return isAvailableToday;
    }
    public void setIsAvailableTomorrow(boolean isAvailableTomorrow) {
        this.isAvailableTomorrow = isAvailableTomorrow;
    }
    public boolean getIsAvailableTomorrow() {
        return isAvailableTomorrow;
    }

    public void setMaxPassengerNum(String maxPassengerNum) {
        this.maxPassengerNum = maxPassengerNum;
    }
    public String getMaxPassengerNum() {
        return maxPassengerNum;
    }

    public void setMinPassengerNum(String minPassengerNum) {
        this.minPassengerNum = minPassengerNum;
    }
    public String getMinPassengerNum() {
        return minPassengerNum;
    }

    /** 是否需要身份证："yes" 或 "no" */
    private String isNeedIdCard;

    /**
     * This is a text flag, so test it with "yes".equals(getIsNeedIdCard()); a null or any other
     * value matches neither "yes" nor "no".
     */
    public String getIsNeedIdCard() {
        return isNeedIdCard;
    }

}
