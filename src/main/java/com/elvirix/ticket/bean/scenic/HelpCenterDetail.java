/*
 * Read-only help-center question; decode the content, for example with Base64Coder, before showing
 * it.
 */
package com.elvirix.ticket.bean.scenic;

/** 帮助中心问题 */
public class HelpCenterDetail {

	private String title;
	/** 回答网页，Base64 */
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
