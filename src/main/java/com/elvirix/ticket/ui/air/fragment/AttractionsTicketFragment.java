/*
 * Shows attraction-ticket orders under four tabs (all, awaiting payment, awaiting travel,
 * completed) plus a badge with the count of orders awaiting payment. onCreateView inflates the
 * layout and calls findViewById, which binds the views, registers a receiver for badge updates,
 * opens tab 0 and asks the server for the count; onDestroyView unregisters that receiver. A tab
 * click restyles the four labels and underlines in widgetClick, then setChioceItem swaps which
 * child fragment is visible in a single container. Each child fragment is created on its first
 * selection and afterwards only shown and refreshed, so each tab keeps one instance.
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
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.orderfragment.AttractionsAllOrderFragemt;
import com.elvirix.ticket.ui.orderfragment.AttractionsPaymentOrderFragemt;
import com.elvirix.ticket.ui.orderfragment.AttractionsSwimOrderFragemt;
import com.elvirix.ticket.ui.orderfragment.AttractionsTravelOrderFragemt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门票订单
 * 全部订单
 * 
 */
@SuppressLint("ValidFragment")
public class AttractionsTicketFragment extends BaseFragment {
	/**
	 * Context passed to the constructor; the receiver is registered and unregistered on this same
	 * object, and the count request uses it too.
	 */
	public Context context;
	private RelativeLayout attractions_ticket_fragment_all_rl;
	private RelativeLayout attractions_ticket_fragment_payment_rl;
	private RelativeLayout attractions_ticket_fragment_ticket_rl;
	private RelativeLayout attractions_ticket_fragment_already_rl;
	private TextView attractions_ticket_fragment_all;
	private TextView attractions_ticket_fragment_payment;
	private TextView attractions_ticket_fragment_ticket;
	private TextView attractions_ticket_fragment_already;

	/**
	 * Underline images, one per tab; widgetClick makes exactly one VISIBLE and the rest INVISIBLE,
	 * so hidden lines still keep their space in the tab row.
	 */
	private ImageView iattractions_ticket_fragment_all_line;
	private ImageView attractions_ticket_fragment_payment_line;
	private ImageView attractions_ticket_fragment_ticket_line;
	private ImageView attractions_ticket_fragment_already_line;
	/**
	 * Child fragments for tabs 0 to 3, null until their tab is first selected; hideFragments skips
	 * the null ones.
	 */
	private AttractionsAllOrderFragemt allFragment;
	private AttractionsPaymentOrderFragemt paymentFragment;
	private AttractionsTravelOrderFragemt travelFragment;
	private AttractionsSwimOrderFragemt swimFragemt;
	/**
	 * Child fragment manager that holds the four tab fragments; it is assigned at the top of
	 * findViewById.
	 */
	public FragmentManager fManager;
	private TextView attraction_dot;
	private AttReceiveBroadCast attReceiveBroadCast;
	private PullToRefreshListView fragment_attractions_ticket_listview;

	public AttractionsTicketFragment(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void findViewById() {
		// Must run before setChioceItem(0) below, which begins a transaction on fManager.
		fManager =getChildFragmentManager();
		attractions_ticket_fragment_all_rl = (RelativeLayout) findViewById(R.id.attractions_ticket_fragment_all_rl);
		attractions_ticket_fragment_all_rl.setOnClickListener(this);
		attractions_ticket_fragment_payment_rl = (RelativeLayout) findViewById(R.id.attractions_ticket_fragment_payment_rl);
		attractions_ticket_fragment_payment_rl.setOnClickListener(this);
		attractions_ticket_fragment_ticket_rl = (RelativeLayout) findViewById(R.id.attractions_ticket_fragment_ticket_rl);
		attractions_ticket_fragment_ticket_rl.setOnClickListener(this);
		attractions_ticket_fragment_already_rl = (RelativeLayout) findViewById(R.id.attractions_ticket_fragment_already_rl);
		attractions_ticket_fragment_already_rl.setOnClickListener(this);
		attractions_ticket_fragment_all = (TextView) findViewById(R.id.attractions_ticket_fragment_all);
		attractions_ticket_fragment_payment = (TextView) findViewById(R.id.attractions_ticket_fragment_payment);
		attractions_ticket_fragment_ticket = (TextView) findViewById(R.id.attractions_ticket_fragment_ticket);
		attractions_ticket_fragment_already = (TextView) findViewById(R.id.attractions_ticket_fragment_already);
		iattractions_ticket_fragment_all_line = ((ImageView) findViewById(R.id.iattractions_ticket_fragment_all_line));
		attractions_ticket_fragment_payment_line = (ImageView) findViewById(R.id.attractions_ticket_fragment_payment_line);
		attractions_ticket_fragment_ticket_line = (ImageView) findViewById(R.id.attractions_ticket_fragment_ticket_line);
		attractions_ticket_fragment_already_line = (ImageView) findViewById(R.id.attractions_ticket_fragment_already_line);

		attraction_dot = (TextView) findViewById(R.id.attraction_dot);
		// 注册广播
		attReceiveBroadCast = new AttReceiveBroadCast();
		// The filter carries only the badge action, so onReceive sees only that action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvirix.att_redpoint");
		// Later updates to the badge arrive as "com.elvirix.att_redpoint" broadcasts, handled by
		// AttReceiveBroadCast.
		context.registerReceiver(attReceiveBroadCast, filter);
		// Opens tab 0 without going through widgetClick, so label colours and underlines at this
		// point come from the layout.
		setChioceItem(0);
		// The badge gets its first value from this request; later values come through the
		// broadcast.
		getData();
	}

	/**
	 * 订单数
	 */
	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// GET to BASE_URL + "me/index" with an empty parameter map; the expected reply has a
		// boolean "success" and a "data" member holding "orderNumWaitToPay".
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "me/index",
				map, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {

							if (response.optBoolean("success")) {
								// "data" is read as text and parsed again, so it works whether the
								// server sends it as a nested object or as a JSON-encoded string.
								JSONObject json=new JSONObject(
										response.optString("data"));
								// optString returns "" for a missing key and never null, so the
								// empty check is what catches a missing count; "0" also leaves the
								// badge untouched. Example: a value of "3" makes the badge visible
								// with the text 3.
								if (json.optString("orderNumWaitToPay") != null
										&& !json.optString("orderNumWaitToPay")
												.equals("")
										&& !json.optString("orderNumWaitToPay")
												.equals("0")) {
									attraction_dot.setVisibility(View.VISIBLE);
									attraction_dot.setText(json
											.optString("orderNumWaitToPay"));
								}
							}
							APPLogger.i("MyFragment===", response.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed request leaves the badge exactly as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * 设置点击选项
	 * 
	 * @param index
	 */
	public void setChioceItem(int index) {
		// All changes go into one transaction: every existing child is hidden, then only the
		// chosen one is added or shown, so at most one child is visible after the commit. An index
		// outside 0 to 3 hides every child and shows none.
		FragmentTransaction ft = fManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 0:// 全部订单
			if (allFragment == null) {
				// On first selection the child is built with mContext and added to the container;
				// refresh() is called only when an existing child is shown again.
				allFragment = new AttractionsAllOrderFragemt(mContext);
				ft.add(R.id.attractions_ticket_frament, allFragment);
			} else {
				ft.show(allFragment);
				// Selecting a tab again, even the one already showing, hides and re-shows its
				// child and calls refresh() on it.
				allFragment.refresh();
			}

			break;
		case 1:// 待付款订单
			if (paymentFragment == null) {
				paymentFragment = new AttractionsPaymentOrderFragemt(mContext);
				ft.add(R.id.attractions_ticket_frament, paymentFragment);
			} else {
				ft.show(paymentFragment);
				paymentFragment.refresh();
			}

			break;
		case 2:// 待出行订单
			if (travelFragment == null) {
				travelFragment = new AttractionsTravelOrderFragemt(mContext);
				ft.add(R.id.attractions_ticket_frament, travelFragment);
			} else {
				ft.show(travelFragment);
				travelFragment.refresh();
			}

			break;
		case 3:// 已完成
			if (swimFragemt == null) {
				swimFragemt = new AttractionsSwimOrderFragemt(mContext);
				ft.add(R.id.attractions_ticket_frament, swimFragemt);
			} else {
				ft.show(swimFragemt);
				swimFragemt.refresh();
			}
			break;

		}
		ft.commit();
	}

	/**
	 * Hides only the children that exist, because adding a hide for a null fragment to a
	 * transaction would fail.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (allFragment != null) {
			ft.hide(allFragment);
		}
		if (paymentFragment != null) {
			ft.hide(paymentFragment);
		}
		if (travelFragment != null) {
			ft.hide(travelFragment);
		}
		if (swimFragemt != null) {
			ft.hide(swimFragemt);
		}
	}

	@Override
	protected void widgetClick(View v) {
		// Every case follows one pattern: its own label turns #FFF34B4A, the other three turn
		// #FF4A4A4A, only its own underline is shown, and then setChioceItem is called with its
		// index (all 0, payment 1, ticket 2, already 3).
		switch (v.getId()) {
		case R.id.attractions_ticket_fragment_all_rl:// 全部订单
			attractions_ticket_fragment_all.setTextColor(Color
					.parseColor("#FFF34B4A"));
			attractions_ticket_fragment_payment.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_ticket.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_already.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			iattractions_ticket_fragment_all_line.setVisibility(View.VISIBLE);
			attractions_ticket_fragment_payment_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_ticket_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_already_line
					.setVisibility(View.INVISIBLE);
			setChioceItem(0);
			break;
		case R.id.attractions_ticket_fragment_payment_rl:// 待付款订单
			attractions_ticket_fragment_all.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_payment.setTextColor(Color
					.parseColor("#FFF34B4A"));
			attractions_ticket_fragment_ticket.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_already.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			iattractions_ticket_fragment_all_line.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_payment_line
					.setVisibility(View.VISIBLE);
			attractions_ticket_fragment_ticket_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_already_line
					.setVisibility(View.INVISIBLE);
			setChioceItem(1);
			break;
		case R.id.attractions_ticket_fragment_ticket_rl:// 待出行订单
			attractions_ticket_fragment_all.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_payment.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_ticket.setTextColor(Color
					.parseColor("#FFF34B4A"));
			attractions_ticket_fragment_already.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			iattractions_ticket_fragment_all_line.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_payment_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_ticket_line.setVisibility(View.VISIBLE);
			attractions_ticket_fragment_already_line
					.setVisibility(View.INVISIBLE);
			setChioceItem(2);
			break;
		case R.id.attractions_ticket_fragment_already_rl:// 已完成
			attractions_ticket_fragment_all.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_payment.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_ticket.setTextColor(Color
					.parseColor("#FF4A4A4A"));
			attractions_ticket_fragment_already.setTextColor(Color
					.parseColor("#FFF34B4A"));
			iattractions_ticket_fragment_all_line.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_payment_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_ticket_line
					.setVisibility(View.INVISIBLE);
			attractions_ticket_fragment_already_line.setVisibility(View.VISIBLE);
			setChioceItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_attractions_ticket, null);
		// Views are bound, the receiver registered and tab 0 opened before init runs.
		findViewById();
		init();
		return mView;
	}

	@Override
	protected void init() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Setting the field to null afterwards means a second onDestroyView does not unregister
		// again; the next onCreateView registers a fresh receiver through findViewById.
		if (attReceiveBroadCast != null) {
			context.unregisterReceiver(attReceiveBroadCast);
			attReceiveBroadCast = null;
		}
	}

	/**
	 * 广播接收者
	 */
	class AttReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elvirix.att_redpoint")) {
				Bundle bundle = intent.getExtras();
				// The count arrives as text in the "orderNumWaitToPay" extra and is parsed with
				// Integer.parseInt below.
				String point = bundle.getString("orderNumWaitToPay");
				attraction_dot.setVisibility(View.VISIBLE);
				attraction_dot.setText(point);

				// Above 0 the badge shows the count, exactly 0 hides it, and a negative value
				// stays visible with that text from the lines above. Example: "2" shows 2, while
				// "0" sets the badge to GONE.
				if (Integer.parseInt(point) > 0) {
					attraction_dot.setVisibility(View.VISIBLE);
					attraction_dot.setText(point);
				} else if (Integer.parseInt(point) == 0) {
					attraction_dot.setVisibility(View.GONE);
				}

			}
		}
	}
}
