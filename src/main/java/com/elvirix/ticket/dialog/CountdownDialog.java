package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * One-message dialog shown when a payment countdown runs out (or a ticket cannot be refunded).
 * The button does what setButtonClick gives it.
 */
public class CountdownDialog extends Dialog {

	private Button bt;

	private String message;

	public CountdownDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	/**
	 * bt is bound in onCreate, so call this only after the dialog is shown.
	 */
	public CountdownDialog setButtonClick(View.OnClickListener listener) {
		bt.setOnClickListener(listener);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdowndialog);
		TextView cmessage = (TextView) findViewById(R.id.cmessage);
		cmessage.setText(message);
		bt = (Button) findViewById(R.id.countdown_bt);
	}
}
