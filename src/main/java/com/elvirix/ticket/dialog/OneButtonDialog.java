/*
 * A dialog with one message and one button. The button shows caller-supplied text and dismisses
 * the dialog when tapped.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;

public class OneButtonDialog extends Dialog implements View.OnClickListener {

	private Button confirmBtn;

	private TextView message_text;

	/**
	 * Only the five-argument constructor sets these texts. The other two constructors leave them
	 * unset when onCreate applies them.
	 */
	private String confirm_message, message;

	Context context;

	int layoutRes;

	public OneButtonDialog(Context context) {
		super(context);
		this.context = context;
		this.layoutRes = R.layout.onebuttondialog;
	}

	/**
	 * The given layout must contain views with the ids confirm_btn and message, because onCreate
	 * looks both up and uses them without a check.
	 */
	public OneButtonDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
	}

	public OneButtonDialog(Context context, int theme, int resLayout,
			String message, String confirm_message) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.message = message;
		this.confirm_message = confirm_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		message_text = (TextView) findViewById(R.id.message);
		message_text.setText(message);
		confirmBtn.setText(confirm_message);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_btn :
				this.dismiss();
				break;

			default :
				break;
		}
	}

}
