/*
 * Holds a payment result as three Strings and an int status, and is Serializable without a
 * declared serialVersionUID, so the runtime derives one from the class shape.
 */
package com.elvirix.ticket.bean.air;

import java.io.Serializable;

public class GuangDaPayResultInfo implements Serializable {

	private String Plain;

	private int status;

	private String Signature;

	private String TransName;

	public String getPlain() {
		return Plain;
	}

	/**
	 * Plain, Signature and TransName are capitalized, so their setters assign without this.
	 */
	public void setPlain(String plain) {
		Plain = plain;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getTransName() {
		return TransName;
	}

	public void setTransName(String transName) {
		TransName = transName;
	}

}
