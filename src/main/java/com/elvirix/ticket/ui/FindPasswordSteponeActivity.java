/*
 * Reuses the registration screen, changing its title, hiding the agreement row and overriding the
 * hooks for the kept instance, the SMS code type and the next screen.
 */
package com.elvirix.ticket.ui;

import android.view.View;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * 找回密码第一步：输入手机号，发送找回密码验证码（type 3）后进入第二步。
 * 用注册页的布局和流程（第二步也沿用注册流程的 activity_getcode），不显示用户协议。
 * 第三步重置成功后通过 instance 关闭。
 */
public class FindPasswordSteponeActivity extends RegisterActivity {

	public static FindPasswordSteponeActivity instance = null;

	@Override
	public void initWidget() {
		super.initWidget();
		((TextView) findViewById(R.id.title_str)).setText("找回密码");
		findViewById(R.id.protocol_rl).setVisibility(View.GONE);
	}

	@Override
	protected void keepInstance() {
		// Overwritten on each creation, so it points at the latest instance.
		instance = this;
	}

	@Override
	protected String codeType() {
		return "3";
	}

	@Override
	protected Class<?> nextScreen() {
		return FindPasswordStepsecondActivity.class;
	}
}
