/*
 * Read-only, serializable theme shown on the scenic home page: catid, icon and subject_name, read
 * through getters with the same spelling.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

/** 景点首页的主题 */
public class Subjects implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String icon;
	private String subject_name;

	public String getCatid() {
		return catid;
	}

	public String getIcon() {
		return icon;
	}

	public String getSubject_name() {
		return subject_name;
	}
}
