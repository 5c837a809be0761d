/*
 * One read-only step of refund progress: its text, its time and whether it is done.
 */
package com.elvirix.ticket.bean.scenic;

/** 退款进度的一步 */
public class Processing {

	private String text;
	private String time;
	private boolean isDone;

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public boolean getIsDone() {
		return isDone;
	}
}
