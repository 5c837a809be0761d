package com.elvirix.ticket.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;

/**
 * Asks before logging out. confirm_btn (first text) clears the stored login, as SplashActivity
 * does for an expired token, and closes the activity passed in; cancel_btn only closes the
 * dialog. The layout must contain message, confirm_btn and cancel_btn.
 */
public class ExitSignDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	private int layoutRes;

	private String message, confirm_message, cancel_message;

	public ExitSignDialog(Context context, int theme, int layoutRes,
			String message, Activity activity, String confirm_message,
			String cancel_message) {
		super(context, theme);
		this.layoutRes = layoutRes;
		this.message = message;
		this.activity = activity;
		this.confirm_message = confirm_message;
		this.cancel_message = cancel_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		TextView message_text = (TextView) findViewById(R.id.message);
		Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
		Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
		message_text.setText(message);
		confirm_btn.setText(confirm_message);
		cancel_btn.setText(cancel_message);
		confirm_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_btn :
				// 清除登录信息
				SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(activity);
				sharePreferenceUtil.setToken("");
				sharePreferenceUtil.setName("");
				sharePreferenceUtil.setEndTime("");
				dismiss();
				activity.finish();
				break;
			case R.id.cancel_btn :
				dismiss();
				break;
			default :
				break;
		}
	}
}
