/*
 * A refund failure dialog built from the refund_fail_dialog layout. The caller supplies the action
 * for its single button.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvirix.ticket.R;

public class RefundFailDialog extends Dialog {

	private Button bt;

	public RefundFailDialog(Context context) {
		super(context);
	}

	public RefundFailDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * bt is assigned only in onCreate, so this method works only after the dialog has been
	 * created, for example after show(). It returns this so calls can be chained.
	 */
	public RefundFailDialog setButtonClick(View.OnClickListener listener) {
		bt.setOnClickListener(listener);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.refund_fail_dialog);
		bt = (Button) findViewById(R.id.refund_fail_btn);
	}
}
