package com.elvirix.ticket.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;

/**
 * Asks before logging out: CustomDialog's question, but confirm_btn (first text) clears the stored
 * login, as SplashActivity does for an expired token, and closes the activity passed in;
 * cancel_btn only closes the dialog.
 */
public class ExitSignDialog extends CustomDialog {

	public ExitSignDialog(Context context, int theme, int layoutRes,
			String message, Activity activity, String confirm_message,
			String cancel_message) {
		super(context, theme, layoutRes, message, activity, confirm_message, cancel_message);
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
