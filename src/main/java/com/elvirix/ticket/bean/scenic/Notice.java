/*
 * Holds notice text as a list of Label tags plus thirteen String fields of descriptions and flags.
 * Each getter returns exactly what its setter stored, and every field stays null until set.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

public class Notice {
    /**
     * tags uses Label, which carries a title and two color forms, rather than the Tags type used
     * by LuckyMoneys.
     */
    private List<Label> tags;
    private String costDesc;
    private String costnotDesc;
    private String refundDesc;
    private String integralDesc;
    private String invoiceDesc;
    /**
     * checkinType and checkIn are separate fields, each set independently.
     */
    private String checkinType;
    private String scheduleDesc;
    private String checkIn;
    private String suitablenotGroup;
    private String suitableGroup;
    private String openAt;
    /**
     * isRefund and isBooked are Strings, not booleans, so test their text; a null value means the
     * field was never set.
     */
    private String isRefund;
    private String isBooked;

    /**
     * The accessors are declared in a different order from the fields, so find them by name rather
     * than by position.
     */
    public void setSuitableGroup(String suitableGroup) {
        this.suitableGroup = suitableGroup;
    }

    public String getSuitableGroup() {
        return suitableGroup;
    }

    public void setOpenAt(String openAt) {
        this.openAt = openAt;
    }

    public String getOpenAt() {
        return openAt;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public void setIsBooked(String isBooked) {
        this.isBooked = isBooked;
    }

    public String getIsBooked() {
        return isBooked;
    }

    public void setSuitablenotGroup(String suitablenotGroup) {
        this.suitablenotGroup = suitablenotGroup;
    }

    public String getSuitablenotGroup() {
        return suitablenotGroup;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setScheduleDesc(String scheduleDesc) {
        this.scheduleDesc = scheduleDesc;
    }

    public String getScheduleDesc() {
        return scheduleDesc;
    }

    public void setCheckinType(String checkinType) {
        this.checkinType = checkinType;
    }

    public String getCheckinType() {
        return checkinType;
    }

    public void setInvoiceDesc(String invoiceDesc) {
        this.invoiceDesc = invoiceDesc;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public void setIntegralDesc(String integralDesc) {
        this.integralDesc = integralDesc;
    }

    public String getIntegralDesc() {
        return integralDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public void setCostnotDesc(String costnotDesc) {
        this.costnotDesc = costnotDesc;
    }

    public String getCostnotDesc() {
        return costnotDesc;
    }

    /**
     * The tag list is stored and returned by reference; it is null until set.
     */
    public void setTags(List<Label> tags) {
        this.tags = tags;
    }

    public List<Label> getTags() {
        return tags;
    }
}
