/*
 * Holds one order contact's id, name, card, card type, mobile number and first-contact flag, all
 * as Strings with no validation.
 */
package com.elvirix.ticket.bean.scenic;

public class ContactForOrder {
	private String contactId;
	private String contactName;
	/** 身份证号 */
	private String contactCard;
	/** 身份证类型 ，（如：护照，身份证，多个）支付值：CARDT_PASSPORT ，CARDT_IDCARD 多个以,分割*/
	private String contactCardType;
	
	private String contactMobile;
	/** 是否是第一联系人 0:否，1:是 */
	private String isFirstContact;
	
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getContactId() {
		return contactId;
	}
	/**
	 * isFirstContact is text, so test it against the string "1" rather than a number or boolean;
	 * any other value is stored as given.
	 */
	public void setIsFirstContact(String isFirstContact) {
		this.isFirstContact = isFirstContact;
	}
	public String getIsFirstContact() {
		return isFirstContact;
	}
	public void setContactCard(String contactCard) {
		this.contactCard = contactCard;
	}
	public String getContactCard() {
		return contactCard;
	}
	/**
	 * Card and card type are set independently; nothing here checks that they match each other.
	 */
	public void setContactCardType(String contactCardType) {
		this.contactCardType = contactCardType;
	}
	public String getContactCardType() {
		return contactCardType;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public String getContactMobile() {
		return contactMobile;
	}
}
