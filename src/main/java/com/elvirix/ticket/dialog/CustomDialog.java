package com.elvirix.ticket.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * Two-button question shown while waiting for an SMS code. confirm_btn (the first text, e.g.
 * "继续等待") only closes the dialog; cancel_btn (the second text, e.g. "返回") closes it and the
 * activity passed in. The layout must contain message, confirm_btn and cancel_btn.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	protected Activity activity;

	private int layoutRes;

	private String message, confirm_message, cancel_message;

	public CustomDialog(Context context, int theme, int layoutRes,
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
				dismiss();
				break;
			case R.id.cancel_btn :
				dismiss();
				activity.finish();
				break;
			default :
				break;
		}
	}
}
