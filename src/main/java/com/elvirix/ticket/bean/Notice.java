package com.elvirix.ticket.bean;

import java.util.List;

/**
 * Plain data holder for an attraction's notices: opening time, cost, refund, points, invoice,
 * check-in and schedule texts, suitable and unsuitable groups, booking and refund markers, and a
 * list of Label tags. The markers are strings rather than booleans, and no accessor parses or
 * checks its value.
 */
public class Notice {

	private String openAt;
	private String costnotDesc;
	private String costDesc;
	private String refundDesc;
	private String integralDesc;
	private String invoiceDesc;
	private String checkinType;
	private String scheduleDesc;
	private String checkIn;
	private String suitablenotGroup;
	private String suitableGroup;
	private String isBooked;
	private String isRefund;
	/**
	 * The tag list reference is stored and returned as given; since Notice is not Serializable, it
	 * is not carried by Java serialization the way Label is.
	 */
	private List<Label> tags;
	public void setOpenAt(String openAt) {
		this.openAt = openAt;
	}
	public String getOpenAt() {
		return openAt;
	}
	public void setCostnotDesc(String costnotDesc) {
		this.costnotDesc = costnotDesc;
	}
	public String getCostnotDesc() {
		return costnotDesc;
	}
	public void setCostDesc(String costDesc) {
		this.costDesc = costDesc;
	}
	public String getCostDesc() {
		return costDesc;
	}
	public void setRefundDesc(String refundDesc) {
		this.refundDesc = refundDesc;
	}
	public String getRefundDesc() {
		return refundDesc;
	}
	public void setIntegralDesc(String integralDesc) {
		this.integralDesc = integralDesc;
	}
	public String getIntegralDesc() {
		return integralDesc;
	}
	public void setInvoiceDesc(String invoiceDesc) {
		this.invoiceDesc = invoiceDesc;
	}
	public String getInvoiceDesc() {
		return invoiceDesc;
	}
	public void setCheckinType(String checkinType) {
		this.checkinType = checkinType;
	}
	public String getCheckinType() {
		return checkinType;
	}
	public void setTags(List<Label> tags) {
		this.tags = tags;
	}
	public List<Label> getTags() {
		return tags;
	}
	public void setScheduleDesc(String scheduleDesc) {
		this.scheduleDesc = scheduleDesc;
	}
	public String getScheduleDesc() {
		return scheduleDesc;
	}
	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}
	public String getCheckIn() {
		return checkIn;
	}
	public void setSuitablenotGroup(String suitablenotGroup) {
		this.suitablenotGroup = suitablenotGroup;
	}
	public String getSuitablenotGroup() {
		return suitablenotGroup;
	}
	public void setIsBooked(String isBooked) {
		this.isBooked = isBooked;
	}
	public String getIsBooked() {
		return isBooked;
	}
	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}
	public String getIsRefund() {
		return isRefund;
	}
	public void setSuitableGroup(String suitableGroup) {
		this.suitableGroup = suitableGroup;
	}
	public String getSuitableGroup() {
		return suitableGroup;
	}
	
}
