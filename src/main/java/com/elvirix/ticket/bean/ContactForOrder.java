/*
 * Plain data holder for one order contact: name, id, a first-contact marker, card number and type,
 * and mobile number. Every field, the marker included, is a String with no parsing, defaults or
 * checks.
 */
package com.elvirix.ticket.bean;

public class ContactForOrder{
	private String contactName;
	private String contactId;
	private String isFirstContact;
	private String contactCard;
	private String contactCardType;
	private String contactMobile;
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
