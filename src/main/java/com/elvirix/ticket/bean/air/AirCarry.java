/*
 * Holds the notice page as one encoded string, which the caller decodes.
 */
package com.elvirix.ticket.bean.air;

/** 机票须知页 */
public class AirCarry {

	/** 网页，Base64 */
	private String content;

	public String getContent() {
		return content;
	}
}
