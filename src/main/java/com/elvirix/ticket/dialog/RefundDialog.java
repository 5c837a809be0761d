/*
 * A refund confirmation dialog built from the refunddialog layout. The caller supplies the action
 * for its single button.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvirix.ticket.R;

public class RefundDialog extends Dialog {

	private Button bt;

	public RefundDialog(Context context) {
		super(context);
	}

	public RefundDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * bt is assigned only in onCreate, so this method works only after the dialog has been
	 * created, for example after show(). It returns this so calls can be chained.
	 */
	public RefundDialog setButtonClick(View.OnClickListener listener) {
		bt.setOnClickListener(listener);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.refunddialog);
		bt = (Button) findViewById(R.id.refund_confirm_btn);
	}
}
