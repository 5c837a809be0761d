/*
 * Wraps the activity returned on login; it is null when never set.
 */
package com.elvirix.ticket.bean;

/** 登录返回的用户信息 */
public class UserLogin {

	/** 首次登录送红包的活动 */
	private LuckyActivity luckyActivity;

	public LuckyActivity getLuckyActivity() {
		return luckyActivity;
	}
}
