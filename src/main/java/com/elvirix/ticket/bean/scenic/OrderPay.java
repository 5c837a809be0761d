/*
 * Holds what a payment step needs for one order: identifiers, ticket name, play date, price,
 * remaining time, contacts and lucky-money details. The first group of fields has setters and
 * getters, while the original price, the lucky-money flag and its amount can only be read here.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class OrderPay {

    private String orderno;

    private String attractionId;

    private String orderId;

    /**
     * price is an int while orderPrice and luckyMoneyPrice are Strings, so combining them needs a
     * parse.
     */
    private int price;

    private String ticketName;
    /**
     * leftTime is a stored snapshot and does not decrease on its own.
     */
    private int leftTime;

    private String playUseTime;

    private List<ContactForOrder> contacts;

    /** 订单原价 */
    private String orderPrice;
    /** 是否用了红包 */
    private boolean payWithLuckyMoney;
    /** 红包抵扣的金额 */
    private String luckyMoneyPrice;

    public String getPlayUseTime() {
        return playUseTime;
    }

    public void setPlayUseTime(String playUseTime) {
        this.playUseTime = playUseTime;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }
    public int getLeftTime() {
        return leftTime;
    }
    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
    public String getTicketName() {
        return ticketName;
    }

    public void setAttractionId(String attractionId) {
        this.attractionId = attractionId;
    }
    public String getAttractionId() {
        return attractionId;
    }

    public void setPrice(int price) {
        this.price = price;
    }
    public int getPrice() {
        return price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderId() {
        return orderId;
    }

    public void setContacts(List<ContactForOrder> contacts) {
        this.contacts = contacts;
    }
    public List<ContactForOrder> getContacts() {
        return contacts;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    /**
     * Defaults to false when never set, since this class has no setter for it.
     */
    public boolean isPayWithLuckyMoney() {
        return payWithLuckyMoney;
    }

    /**
     * Returns null when never filled, whatever the boolean flag says.
     */
    public String getLuckyMoneyPrice() {
        return luckyMoneyPrice;
    }

}
