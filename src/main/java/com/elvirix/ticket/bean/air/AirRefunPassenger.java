/*
 * Holds one passenger's refund data as a plain mutable bean: identity, several fee and price
 * amounts, a usage status, a status message and a selection flag. Every amount is kept as a
 * String, so nothing here parses, sums or validates them; callers that compute with them must
 * convert the text and handle null or non-numeric values themselves.
 */
package com.elvirix.ticket.bean.air;

public class AirRefunPassenger {

	private String id;
	private String name;
	private String card;
	private String cancellationFee;
	private String changeFeeAfter;
	private String orderPrice;
	private String parPrice;// 票面价格

	private String poundage;
	private String refundPrice;
	/**
	 * The status is a String here, unlike the int useStatus in MyPassenger, so compare it as text.
	 */
	private String useStatus;
	private String statusMsg;

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Starts false, so a new instance is unselected until setSelecte(true) is called; the getter
	 * keeps the field's spelling, isSelecte.
	 */
	private boolean isSelecte = false;

	public boolean isSelecte() {
		return isSelecte;
	}

	public void setSelecte(boolean isSelecte) {
		this.isSelecte = isSelecte;
	}

	public String getCancellationFee() {
		return cancellationFee;
	}

	public void setCancellationFee(String cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getChangeFeeAfter() {
		return changeFeeAfter;
	}

	public void setChangeFeeAfter(String changeFeeAfter) {
		this.changeFeeAfter = changeFeeAfter;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getParPrice() {
		return parPrice;
	}

	public void setParPrice(String parPrice) {
		this.parPrice = parPrice;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

}
