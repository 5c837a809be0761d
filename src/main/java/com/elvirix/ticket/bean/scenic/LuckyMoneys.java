/*
 * Holds one lucky-money entry: id, name, amount, selection status, tags, expiry date, and used and
 * enabled flags.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class LuckyMoneys {
    private String luckyId;
    private String luckyName;
    /**
     * money and expireDate are Strings held as given; convert them before arithmetic or date
     * comparison.
     */
    private String money;
    /**
     * selectStatus is a String separate from the isUsed and isEnable flags; nothing here keeps
     * them consistent.
     */
    private String selectStatus;
    private List<Tags> tags;
    private String expireDate;
    /**
     * Both flags are Boolean objects initialized to false, so they read false by default, but a
     * setter called with null stores null and unboxing that into a boolean throws
     * NullPointerException.
     */
    private Boolean isUsed = false;
    private Boolean isEnable = false;

    public void setLuckyId(String luckyId) {
        this.luckyId = luckyId;
    }

    public String getLuckyId() {
        return luckyId;
    }

    public void setLuckyName(String luckyName) {
        this.luckyName = luckyName;
    }

    public String getLuckyName() {
        return luckyName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setSelectStatus(String selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getSelectStatus() {
        return selectStatus;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    public Boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }
}
