/*
 * Hosts the air-ticket order screen, where three header tabs switch among all, awaiting-payment
 * and successful order lists held as child fragments in one container and created on first
 * selection. Badge counts come from a GET to GlobalConfig.AIR_DOT, sent when the view is built and
 * on every resume, and the payment badge is also updated by a broadcast receiver registered on the
 * supplied context while the view exists. findViewById registers that receiver and onDestroyView
 * unregisters it, so the two calls stay paired.
 */
package com.elvirix.ticket.ui.air.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirDot;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.orderfragment.AirAllOrderFragment;
import com.elvirix.ticket.ui.orderfragment.AirPaymentOrderFragment;
import com.elvirix.ticket.ui.orderfragment.AirSuccessfullyOrderFragment;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AirTicketFragment extends BaseFragment{
	
	private RelativeLayout fragment_air_ticket_all_rl,fragment_air_ticket_payment_rl,fragment_air_ticket_ticket_rl;
	private TextView fragment_air_ticket_all,fragment_air_ticket_payment,fragment_air_ticket_ticket;
	private ImageView fragment_air_ticket_all_line,fragment_air_ticket_payment_line,fragment_air_ticket_ticket_line;
	private AirAllOrderFragment allFragment;
	private AirPaymentOrderFragment paymentFragment;
	private AirSuccessfullyOrderFragment successfullyFragment;
	private Context context;
	/**
	 * Child fragment manager, so the tab fragments live inside this fragment and are added to the
	 * air_ticket_frament container.
	 */
	public FragmentManager fManager;
	private ReceiveBroadCast receiveBroadCast;
	private TextView all_dot, payment_dot, suclly_dot;
	public AirTicketFragment(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_air_ticket, null);
		findViewById();
		return mView;
	}

	@Override
	protected void init() {
	}
	@Override
	protected void findViewById() {
		// Taken first because setChioceItem at the end of this method uses it.
		fManager = this.getChildFragmentManager();
		//全部
		fragment_air_ticket_all_rl=(RelativeLayout) findViewById(R.id.fragment_air_ticket_all_rl);
		fragment_air_ticket_all_rl.setOnClickListener(this);
		//支付
		fragment_air_ticket_payment_rl=(RelativeLayout) findViewById(R.id.fragment_air_ticket_payment_rl);
		fragment_air_ticket_payment_rl.setOnClickListener(this);
		//成功
		fragment_air_ticket_ticket_rl=(RelativeLayout) findViewById(R.id.fragment_air_ticket_ticket_rl);
		fragment_air_ticket_ticket_rl.setOnClickListener(this);
		
		fragment_air_ticket_all=(TextView) findViewById(R.id.fragment_air_ticket_all);
		fragment_air_ticket_payment=(TextView) findViewById(R.id.fragment_air_ticket_payment);
		fragment_air_ticket_ticket=(TextView) findViewById(R.id.fragment_air_ticket_ticket);
		
		fragment_air_ticket_all_line=(ImageView) findViewById(R.id.fragment_air_ticket_all_line);
		fragment_air_ticket_payment_line=(ImageView) findViewById(R.id.fragment_air_ticket_payment_line);
		fragment_air_ticket_ticket_line=(ImageView) findViewById(R.id.fragment_air_ticket_ticket_line);
		
		all_dot=(TextView) findViewById(R.id.all_dot);
		payment_dot = (TextView) findViewById(R.id.payment_dot);
		suclly_dot=(TextView) findViewById(R.id.suclly_dot);
		// Registered on the constructor's context for the com.elvirix.redpoint action and
		// unregistered in onDestroyView.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter("com.elvirix.redpoint");
		context.registerReceiver(receiveBroadCast, intentFilter);
		
		// Shows the all-orders tab first; with this reqData and the one in onResume, the badge
		// request is sent twice when the fragment first appears.
		setChioceItem(0);// 初始化页面
		reqData();
	}
	/**
	 * Hides every tab fragment already created, then in the same transaction adds the chosen one
	 * on first use or shows and refreshes it later. Example: index 1 the first time adds a new
	 * AirPaymentOrderFragment; index 1 again shows it and calls refresh. An index other than 0 to
	 * 2 only hides the tabs.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fManager.beginTransaction();
			hideFragments(transaction);// 隐藏Fragment
		switch (index) {
		case 0:
			if (allFragment == null) {
				allFragment = new AirAllOrderFragment(mContext);
				transaction.add(R.id.air_ticket_frament, allFragment);
			} else {
				transaction.show(allFragment);
				allFragment.refresh();
			}
			break;
		case 1:
			if (paymentFragment == null) {
				paymentFragment = new AirPaymentOrderFragment(mContext);
				transaction.add(R.id.air_ticket_frament, paymentFragment);
			} else {
				transaction.show(paymentFragment);
				paymentFragment.refresh();
			}
			break;
		case 2:
			if (successfullyFragment == null) {
				successfullyFragment = new AirSuccessfullyOrderFragment(mContext);
				transaction.add(R.id.air_ticket_frament, successfullyFragment);
			} else {
				transaction.show(successfullyFragment);
				successfullyFragment.refresh();
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}
	private void hideFragments(FragmentTransaction transaction) {
		if (allFragment != null) {
			transaction.hide(allFragment);
		}
		if (paymentFragment != null) {
			transaction.hide(paymentFragment);
		}
		if (successfullyFragment != null) {
			transaction.hide(successfullyFragment);
		}
	}
	@Override
	protected void widgetClick(View v) {
		// Each case colours its own label red and the other two grey, shows only its own
		// underline, then switches the content to the matching index 0, 1 or 2.
		switch (v.getId()) {
		case R.id.fragment_air_ticket_all_rl:
			fragment_air_ticket_all.setTextColor(Color.parseColor("#FFF34B4A"));
			fragment_air_ticket_payment.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_ticket.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_all_line.setVisibility(View.VISIBLE);
			fragment_air_ticket_payment_line.setVisibility(View.INVISIBLE);
			fragment_air_ticket_ticket_line.setVisibility(View.INVISIBLE);
			setChioceItem(0);
			break;
		case R.id.fragment_air_ticket_payment_rl:
			fragment_air_ticket_all.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_payment.setTextColor(Color.parseColor("#FFF34B4A"));
			fragment_air_ticket_ticket.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_all_line.setVisibility(View.INVISIBLE);
			fragment_air_ticket_payment_line.setVisibility(View.VISIBLE);
			fragment_air_ticket_ticket_line.setVisibility(View.INVISIBLE);
			setChioceItem(1);
			break;
		case R.id.fragment_air_ticket_ticket_rl:
			fragment_air_ticket_all.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_payment.setTextColor(Color.parseColor("#FF4A4A4A"));
			fragment_air_ticket_ticket.setTextColor(Color.parseColor("#FFF34B4A"));
			fragment_air_ticket_all_line.setVisibility(View.INVISIBLE);
			fragment_air_ticket_payment_line.setVisibility(View.INVISIBLE);
			fragment_air_ticket_ticket_line.setVisibility(View.VISIBLE);
			setChioceItem(2);
			break;
		default:
			break;
		}
	}
	/**
	 * 接收广播：红点
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Only the payment badge is driven by this broadcast: a positive redpoint count shows the
		 * badge with that number, zero hides it, and a negative count leaves it unchanged. The
		 * extra must be a decimal integer string, since Integer.parseInt throws on anything else.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elvirix.redpoint")) {
				String point = intent.getExtras().getString("redpoint");
				if (Integer.parseInt(point) > 0) {
					payment_dot.setVisibility(View.VISIBLE);
					payment_dot.setText(point);
				} else if (Integer.parseInt(point) == 0) {
					payment_dot.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each count is applied only when greater than zero, so a zero leaves that badge as it was,
	 * and only payment_dot is made visible here. Example: s0 "3", s1 "0", s2 "1" sets all_dot to 3
	 * and suclly_dot to 1 and leaves payment_dot untouched.
	 */
	public void initData(AirDot dot) {
		if (Integer.parseInt(dot.getS0()) > 0) {
			all_dot.setText(dot.getS0());
		}
		if (Integer.parseInt(dot.getS1()) > 0) {
			payment_dot.setVisibility(View.VISIBLE);
			payment_dot.setText(dot.getS1());
		}
		if (Integer.parseInt(dot.getS2()) > 0) {
			suclly_dot.setText(dot.getS2());
		}
	}
	/**
	 * Sends a GET with no parameters, parses the response's data field with Gson into AirDot and
	 * passes it to initData; a failure is only logged with its response text.
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context, GlobalConfig.AIR_DOT, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Gson gson = new Gson();
						AirDot d = gson.fromJson(response.optString("data"), AirDot.class);
						initData(d);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		reqData();
	}
	@Override
	public void onDestroyView() {
		// Clearing the field after unregistering keeps a later call from unregistering the same
		// receiver again.
		if (receiveBroadCast != null) {
			context.unregisterReceiver(receiveBroadCast);
			receiveBroadCast = null;
		}
		super.onDestroyView();
	}
}
