/*
 * Placeholder screen for air orders awaiting payment: it inflates fragment_air_all_order_list and
 * leaves findViewById, widgetClick and init empty, so the layout appears as it is, with no data
 * and no click handling.
 */
package com.elvirix.ticket.ui.air.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseFragment;

/**
 * 待付款订单
 *
 */
@SuppressLint("ValidFragment")
public class PaymentOrderFragemtAir extends BaseFragment {

	public PaymentOrderFragemtAir(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the all-orders layout, and nothing is bound to it.
		mView = inflater.inflate(R.layout.fragment_air_all_order_list, null);
		findViewById();
		init();
		return mView;
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void widgetClick(View v) {
		
	}

	@Override
	protected void init() {
		
	}



}
