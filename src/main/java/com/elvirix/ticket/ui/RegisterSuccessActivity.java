/*
 * Shows a confirmation that names the registered mobile number from the "mobilephone" extra; the
 * back button just finishes the activity.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

/**
 * 注册成功页：设置密码成功后显示，返回即回到登录页用新账号登录。
 */
public class RegisterSuccessActivity extends BaseActivity<RegisterSuccessActivity> {

	private ImageView back_btn;
	private TextView registersuccess_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registersuccess);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		registersuccess_hint = (TextView) findViewById(R.id.registersuccess_hint);
		// If the extra is missing, the concatenation prints "null" in place of the number.
		registersuccess_hint.setText("恭喜您，" + getIntent().getStringExtra("mobilephone") + " 注册成功！请用手机号和密码登录");
		back_btn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
