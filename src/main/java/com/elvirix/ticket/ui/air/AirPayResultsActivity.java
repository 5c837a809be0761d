/*
 * Payment result screen for air tickets. It sets its layout before calling super.onCreate, and
 * initWidget and widgetClick have empty bodies, so the success and failure view fields are never
 * assigned by this code.
 */
package com.elvirix.ticket.ui.air;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

public class AirPayResultsActivity extends BaseActivity<AirPayResultsActivity> 
{
	
	// 购票成功的标志
	private RelativeLayout buy_success_rl;
	// 购票失败的标志
	private RelativeLayout buy_failure_rl;
	/** 购票成功的布局*/
	private LinearLayout payment_success_ll;
	/** 购票失败的布局*/
	private LinearLayout payment_failure_ll;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_air_pay_result);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() 
	{

	}
	@Override
	public void widgetClick(View v) 
	{

	}
}
