/*
 * A dialog whose clickable area places a phone call to a fixed service number. The constructors
 * only record the context and the layout to use. onCreate inflates that layout and registers the
 * dialog as click listener on the view with id layout. Any layout passed in must therefore contain
 * a LinearLayout with that id.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvirix.ticket.R;

public class ServicePhoneDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * Used by onClick to start the call activity.
	 */
	Context context;
	int layoutRes;
	private LinearLayout layout;

	public ServicePhoneDialog(Context context) {
		super(context);
		this.context = context;
		this.layoutRes = R.layout.homeservicephonedialog;
	}

	/**
	 * The constructors with layoutRes supply what onCreate inflates. The one-argument constructor
	 * uses homeservicephonedialog, the layout that every caller passes.
	 */
	public ServicePhoneDialog(Context context, int layoutRes) {
		super(context);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public ServicePhoneDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		layout=(LinearLayout) findViewById(R.id.layout);
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			// ACTION_CALL starts the call directly instead of opening the dialer, which Android
			// allows only when the app holds the CALL_PHONE permission. The dialog is dismissed
			// after the call is started.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			context.startActivity(intent);
			dismiss();
			break;

		default:
			break;
		}
	}

}
