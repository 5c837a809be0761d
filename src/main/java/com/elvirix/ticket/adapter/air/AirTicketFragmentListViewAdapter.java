/*
 * Binds a list of air ticket orders to list rows, choosing each row's two action buttons from the
 * order's status text and wiring clicks to dialogs, the detail or payment screens, and server
 * calls. getView fills a cached holder, reads back the button labels it just set, and the click
 * listeners branch on those labels. Confirming a cancel or delete in the dialog calls cancelOrder
 * or deleteOrder, which send a PUT or DELETE for the order's id. When the reply carries a success
 * flag, the order is removed from the shared list and the adapter refreshes; a successful cancel
 * also refetches red-point counts through reqDatas and broadcasts the shortened list.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirBaseOrder;
import com.elvirix.ticket.bean.air.AirDot;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.air.AirOrderDetailActivity;
import com.elvirix.ticket.ui.air.AirOrderpaymentActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AirTicketFragmentListViewAdapter extends BaseAdapter {
	/**
	 * The caller's list object itself, not a copy; cancel and delete remove orders from it, so the
	 * caller sees those removals too.
	 */
	List<AirBaseOrder> list;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * The context serves inflation, dialogs, activity starts, toasts, HTTP calls and broadcasts.
	 */
	public AirTicketFragmentListViewAdapter(Context context,
			List<AirBaseOrder> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated, not on every rebind.
	 */
	public final class AirOrderHolder {
		TextView fg_all_order_start_address,
				fg_all_order_end_address, order_type, name_of_airline,
				fly_start_date, fly_start_airport, fly_end_date,
				fly_end_airport, air_all_order_date, order_money,
				fragment_air_list_btn1, fragment_air_list_btn2;
		LinearLayout fragment_item_ll;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AirOrderHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(
					R.layout.fragment_air_all_order_list_item, null);
			holder = new AirOrderHolder();
			holder.fg_all_order_start_address = (TextView) convertView
					.findViewById(R.id.fg_all_order_start_address);
			holder.fg_all_order_end_address = (TextView) convertView
					.findViewById(R.id.fg_all_order_end_address);
			holder.order_type = (TextView) convertView
					.findViewById(R.id.order_type);
			holder.name_of_airline = (TextView) convertView
					.findViewById(R.id.name_of_airline);
			holder.fly_start_date = (TextView) convertView
					.findViewById(R.id.fly_start_date);
			holder.fly_start_airport = (TextView) convertView
					.findViewById(R.id.fly_start_airport);
			holder.fly_end_date = (TextView) convertView
					.findViewById(R.id.fly_end_date);
			holder.fly_end_airport = (TextView) convertView
					.findViewById(R.id.fly_end_airport);
			holder.air_all_order_date = (TextView) convertView
					.findViewById(R.id.air_all_order_date);
			holder.order_money = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.fragment_air_list_btn1 = (TextView) convertView
					.findViewById(R.id.fragment_air_list_btn1);
			holder.fragment_air_list_btn2 = (TextView) convertView
					.findViewById(R.id.fragment_air_list_btn2);
			holder.fragment_item_ll = (LinearLayout) convertView
					.findViewById(R.id.fragment_item_ll);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (AirOrderHolder) convertView.getTag();// 取出ViewHolder对象
		}
		final AirBaseOrder base = list.get(position);
		holder.fg_all_order_start_address.setText(base.getFromCityName());
		holder.fg_all_order_end_address.setText(base.getToCityName());
		// The status text drives both the button setup below and which action each click performs.
		String status = base.getStatusMag();
		holder.order_type.setText(status);
		holder.name_of_airline.setText(base.getAirline());
		holder.fly_start_date.setText(base.getDepDate());
		holder.fly_start_airport.setText(base.getDepAirport());
		holder.fly_end_date.setText(base.getFallDate());
		holder.fly_end_airport.setText(base.getFallAirport());
		holder.air_all_order_date.setText(base.getOrderCreateTime());
		holder.order_money.setText(base.getTotalPrice());
		// Only 待付款 (awaiting payment) shows a cancel button and a highlighted pay button with
		// white text. 已取消 shows delete plus details. The four other statuses hide the first button
		// and show only details in gray. Any other status leaves both buttons as the layout or a
		// previously bound row left them.
		if (status.equals("待付款")) {
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("取消订单");
			holder.fragment_air_list_btn2.setText("立即支付");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.payment_button_bg);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#ffffff"));
		} else if (status.equals("已取消")) {
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("删除订单");
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#666666"));
		} else if (status.equals("出票中")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#666666"));
		} else if (status.equals("出票成功")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#666666"));
		} else if (status.equals("退款中")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#666666"));
		} else if (status.equals("交易结束")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2
					.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color
					.parseColor("#666666"));
		}

		// The labels are read after the status branch so each listener acts on exactly what the
		// row shows. For example, a 待付款 row yields 取消订单 and 立即支付, making button one cancel the
		// order and button two open payment.
		final String btn1_str = holder.fragment_air_list_btn1.getText()
				.toString();
		final String btn2_str = holder.fragment_air_list_btn2.getText()
				.toString();
		// 已取消(删除订单， 查看详情) 出票中(查看详情) 出票成功(查看详情) 退款中(查看详情)
		// 交易结束(查看详情) 待付款（立即支付，取消订单）
		holder.fragment_air_list_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Labels other than these two, such as leftover or layout text, make the click do
				// nothing.
				if (btn1_str.equals("删除订单") || btn1_str.equals("取消订单")) {
					DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
							context);
					if (btn1_str.equals("删除订单")) {
						builder.setMessage("确定要删除订单吗？");
					} else {
						builder.setMessage("确定要取消订单吗？");
					}
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog closes before the request starts; the list only
									// changes later, when the server reply arrives.
									dialog.dismiss();
									if (btn1_str.equals("删除订单")) {
										// base and position are captured when the row was bound,
										// so the action targets that order even if the row view is
										// later rebound to another one.
										deleteOrder(context, base, position);
									} else {
										cancelOrder(context, base, position);
									}
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}

			}
		});
		holder.fragment_air_list_btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any other label, which is possible only for statuses outside the six handled
				// above, makes this click do nothing.
				if (btn2_str.equals("查看详情")) {
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderDetailActivity.class);
					context.startActivity(intent);
				} else if (btn2_str.equals("立即支付")) {
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderpaymentActivity.class);
					context.startActivity(intent);
				}

			}
		});

		// Tapping the row body opens the detail screen whatever the status, while button two may
		// open payment instead.
		holder.fragment_item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderId", base.getOrderId());
				intent.setClass(context, AirOrderDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Sends a PUT with an empty parameter map to the order's cancelling path. The response's
	 * success flag, not the HTTP status, decides whether the order is treated as cancelled, and
	 * the server's message is shown either way.
	 */
	private void cancelOrder(final Context context, final AirBaseOrder base,
			final int position) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.put(context, GlobalConfig.AIR_BASE_TEST + "me/airplane/orders/"+base.getOrderId()+"/cancelling", map,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// optBoolean yields false when the flag is missing, so a reply without
							// it counts as a refusal.
							if(response.optBoolean("success")){
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
								// Removes the cancelled order from the list, then redraws the
								// list from the shortened data.
								list.remove(base);
								AirTicketFragmentListViewAdapter.this.notifyDataSetChanged();
								// reqDatas only starts another request; its counts are broadcast
								// later, independently of the list broadcast below.
								reqDatas();
								Intent intent = new Intent();
								// The cast needs the list's runtime type to be Serializable, and
								// its AirBaseOrder elements must be serializable for the extra to
								// be written. Receivers of "com.elvirix.list" get the list with
								// the cancelled order already removed.
								intent.putExtra("list", (Serializable) list);
								intent.setAction("com.elvirix.list");
								context.sendBroadcast(intent);
							}else{
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// An exception here, for example from the Serializable cast, shows the
							// failure toast even though the server already accepted the cancel and
							// the order was removed locally.
							e.printStackTrace();
							Toast.makeText(context, "订单取消失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
						Toast.makeText(context, "订单取消失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Routes JSON error bodies to the string handler. String.valueOf turns a
						// null body into "null", so both failure paths show the same toast.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * Sends a DELETE for the order. Unlike cancelOrder, success only removes the order locally and
	 * refreshes the list, with no red-point refetch and no list broadcast.
	 */
	private void deleteOrder(final Context context, final AirBaseOrder base,
			final int position) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.delete(context, GlobalConfig.AIR_BASE_TEST + "me/airplane/orders/"+base.getOrderId(), map,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if(response.optBoolean("success")){
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
								// Removal is by object, not by the captured position, so it still
								// finds the order after earlier removals have shifted indexes; it
								// removes the first element equal to base.
								list.remove(base);
								AirTicketFragmentListViewAdapter.this.notifyDataSetChanged();
							}else{
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "订单删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
						Toast.makeText(context, "订单删除失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Same delegation as in cancelOrder, so a JSON error body also ends in the
						// delete failure toast.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * Fetches the red-point counts and broadcasts them with action "com.elvirix.redpoint". On
	 * failure the error is only logged.
	 */
	private void reqDatas() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();

		// The empty map means the request carries no query parameters.
		mAsyncHttpHelper.get(context, GlobalConfig.AIR_DOT, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Gson gson = new Gson();
						// optString gives an empty string when "data" is absent, and Gson returns
						// null for empty input, so the null check below skips the broadcast in
						// that case.
						AirDot d = gson.fromJson(response.optString("data"), AirDot.class);
						if (d != null) {
							Intent intent = new Intent();
							intent.putExtra("redpoint", d.getS1());
							intent.setAction("com.elvirix.redpoint");
							context.sendBroadcast(intent);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
					}
				});
	}
}
