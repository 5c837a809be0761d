/*
 * Activity typed on itself through BaseActivity; onCreate only calls the superclass, and its
 * initWidget and widgetClick hooks do nothing.
 */
package com.elvirix.ticket.dialog;

import android.os.Bundle;
import android.view.View;

import com.elvirix.ticket.common.base.BaseActivity;

public class WheelDialog extends BaseActivity<WheelDialog> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}
}
