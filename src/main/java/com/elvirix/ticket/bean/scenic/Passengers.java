/*
 * One passenger's contact record: ID card number and type, contact id, mobile, name and a
 * first-contact marker. All are stored as strings with paired getters and setters and no checks.
 */
package com.elvirix.ticket.bean.scenic;

public class Passengers {

    private String contactCard;//证件号
    private String contactCardType;//证件类型
    private String contactId;
    private String contactMobile;//联系人手机号码
    private String contactName;//联系人名称
    /**
     * The first-contact marker is text rather than a boolean, so callers compare its string value;
     * null means it was never set.
     */
    private String isFirstContact;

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

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
    /**
     * contactId is kept apart from contactCard, and neither is derived from the other.
     */
    public String getContactId() {
        return contactId;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }
    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public String getContactName() {
        return contactName;
    }

    public void setIsFirstContact(String isFirstContact) {
        this.isFirstContact = isFirstContact;
    }
    public String getIsFirstContact() {
        return isFirstContact;
    }

}
