/*
 * One row of an order list: identifiers, ticket and attraction names, a total and a count kept as
 * text, a status code with its display name and colour, category details, action labels and two
 * time strings. All members are plain getter and setter pairs with no validation and no derived
 * values.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class OrderList {

    private String id;
    private String orderno;
    /**
     * catid sits beside categoryName and categoryIcon, and the class stores all three
     * independently.
     */
    private String catid;
    private String ticketName;
    private String ticketId;
    /**
     * The total price is a String here, unlike the int prices in OrderDetailInfo, so any
     * arithmetic needs a parse first.
     */
    private String totalPrice;
    private String buyNum;
    /**
     * Primitive int, so an unset status reads as 0.
     */
    private int status;
    private String attractionCover;
    private String statusName;
    /**
     * The colour travels with the status name as text, and nothing checks that it matches status.
     */
    private String statusNameColor;
    private String attractionId;
    private List<String> btns;
    /**
     * time1 and time2 are kept as opaque strings, and this class gives them no order or format.
     */
    private String time1;
    private String time2;

    private String categoryName;
    private String categoryIcon;

    private String attractionName;

    public String getAttractionName() {
        return attractionName;
    }

    public void setAttractionName(String attractionName) {
        this.attractionName = attractionName;
    }

    /**
     * id is separate from orderno, and both are stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
    public String getOrderno() {
        return orderno;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }
    public String getCatid() {
        return catid;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
    public String getTicketName() {
        return ticketName;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
    public String getTicketId() {
        return ticketId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * buyNum is text, so "2" and "02" are different stored values even though they are equal as
     * numbers.
     */
    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
    public String getBuyNum() {
        return buyNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setAttractionCover(String attractionCover) {
        this.attractionCover = attractionCover;
    }
    public String getAttractionCover() {
        return attractionCover;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
    public String getStatusName() {
        return statusName;
    }

    public void setStatusNameColor(String statusNameColor) {
        this.statusNameColor = statusNameColor;
    }
    public String getStatusNameColor() {
        return statusNameColor;
    }

    public void setAttractionId(String attractionId) {
        this.attractionId = attractionId;
    }
    public String getAttractionId() {
        return attractionId;
    }

    public void setBtns(List<String> btns) {
        this.btns = btns;
    }
    /**
     * Returns the same list passed to setBtns, so edits made through either reference are shared.
     */
    public List<String> getBtns() {
        return btns;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }
    public String getTime1() {
        return time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }
    public String getTime2() {
        return time2;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }
    public String getCategoryIcon() {
        return categoryIcon;
    }

}
