/*
 * Order-list fragment that only inflates fragment_air_all_order_list; its findViewById,
 * widgetClick and init are empty, so it binds no views, listeners or data.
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

@SuppressLint("ValidFragment")
public class AllOrderFragmentAir extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_air_all_order_list, null);
		findViewById();
		init();
		return mView;
	}

	/**
	 * The context goes only to BaseFragment; no copy is kept here.
	 */
	public AllOrderFragmentAir(Context context) {
		super(context);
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
