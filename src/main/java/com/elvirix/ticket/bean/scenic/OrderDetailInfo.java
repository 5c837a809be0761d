/*
 * Carries one order's full detail view: ticket and attraction identity, prices, times, passengers,
 * payment and verification state, and refund records. Each field is independent and unchecked, and
 * getters return exactly what was stored, including the same list objects. Most fields have a
 * setter and getter pair, while the lucky money, paid amount and refund items can only be read
 * here.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class OrderDetailInfo {

    private String orderId;
    private String ticketName;
    private String ticketId;
    /**
     * Prices are int here while buyNum is a String, so this class does not derive totalPrice from
     * unitPrice times buyNum, and a caller must parse buyNum to check the total.
     */
    private int unitPrice;
    private int totalPrice;
    /**
     * orderno is kept separate from orderId, and neither is derived from the other.
     */
    private String orderno;
    private String buyNum;
    private String createTime;
    /**
     * playUseTimeWeek is stored separately rather than computed from playUseTime, so the two can
     * disagree if only one is set.
     */
    private String playUseTime;
    private String playUseTimeWeek;
    private String attractionName;
    private String attractionId;
    /**
     * btns is a list of plain strings, and nothing in this class limits which values may appear.
     */
    private List<String> btns;
    private String attractionCover;
    private String address;
    private String refundDesc;
    private String businessHour;
    /**
     * The passenger list is kept by reference, so changes made to it after setPassengers show up
     * through getPassengers.
     */
    private List<Passengers> passengers;
    private String statusDesc;
    private String statusTime;
    private String smsContent;
    private String code;
    private String codeStatus;
    private String payTime;
    private String invoiceDesc;
    private String payType;



    /**
     * Status is an int code stored beside the free-text statusDesc, and the class does not tie one
     * to the other.
     */
    private int status;

    private String bookDesc;

    /**
     * leftTime is a plain int snapshot that does not count down by itself, so any countdown must
     * be computed by the caller.
     */
    private int leftTime;

    /** 红包抵扣的金额 */
    private String luckyMoney;
    /** 实付金额 */
    private String payMoney;
    /** 退款记录 */
    private List<RefundItems> refundItems;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderId() {
        return orderId;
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

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
    public int getUnitPrice() {
        return unitPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
    public int getTotalPrice() {
        return totalPrice;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
    public String getOrderno() {
        return orderno;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
    public String getBuyNum() {
        return buyNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setPlayUseTime(String playUseTime) {
        this.playUseTime = playUseTime;
    }
    public String getPlayUseTime() {
        return playUseTime;
    }

    public void setPlayUseTimeWeek(String playUseTimeWeek) {
        this.playUseTimeWeek = playUseTimeWeek;
    }
    public String getPlayUseTimeWeek() {
        return playUseTimeWeek;
    }

    public void setAttractionName(String attractionName) {
        this.attractionName = attractionName;
    }
    public String getAttractionName() {
        return attractionName;
    }

    public void setAttractionId(String attractionId) {
        this.attractionId = attractionId;
    }
    public String getAttractionId() {
        return attractionId;
    }

    public void setAttractionCover(String attractionCover) {
        this.attractionCover = attractionCover;
    }
    public String getAttractionCover() {
        return attractionCover;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }
    public String getRefundDesc() {
        return refundDesc;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }
    public String getBusinessHour() {
        return businessHour;
    }

    public void setPassengers(List<Passengers> passengers) {
        this.passengers = passengers;
    }
    public List<Passengers> getPassengers() {
        return passengers;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }
    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
    public String getStatusDesc() {
        return statusDesc;
    }

    public void setBtns(List<String> btns) {
        this.btns = btns;
    }
    public List<String> getBtns() {
        return btns;
    }

    /**
     * Returns the stored value unchanged, or zero when it was never set.
     */
    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(String codeStatus) {
        this.codeStatus = codeStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public void setInvoiceDesc(String invoiceDesc) {
        this.invoiceDesc = invoiceDesc;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Defaults to 0 when never set, so here 0 cannot be told apart from a missing status.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * There is no setter for this field, so it stays null unless it is filled without going
     * through a method.
     */
    public String getLuckyMoney() {
        return luckyMoney;
    }

    /**
     * Like luckyMoney, this paid amount is a String with only a getter, and it is not computed
     * from totalPrice.
     */
    public String getPayMoney() {
        return payMoney;
    }

    /**
     * Refund records are returned by reference and are null when none were supplied, so check
     * before iterating.
     */
    public List<RefundItems> getRefundItems() {
        return refundItems;
    }
}
