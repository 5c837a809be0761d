/*
 * Feeds a list of air ticket orders into rows that show route, airline, departure and arrival
 * times, airports, terminals, order time and total price. Each order's status text decides whether
 * the first button shows and what both buttons say. The click handlers then act on the labels
 * captured at bind time. The first button asks for confirmation in a dialog and sends a cancel
 * (PUT) or delete (DELETE) request through AndroidAsyncHttpHelper; on a success reply the order is
 * removed from the list given to the constructor and the rows are redrawn. The second button and
 * the row itself open the order detail or payment screen for the order id.
 */
package com.elvirix.ticket.adapter.air;

import android.app.Activity;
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
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.air.AirOrderDetailActivity;
import com.elvirix.ticket.ui.air.AirOrderpaymentActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AirTicketFragmentAlldapter extends BaseAdapter  {
	/**
	 * Used both to build dialogs and to start activities. The payment path casts it to Activity,
	 * so it must be one.
	 */
	private Context context;
	/**
	 * Held by reference, not copied, so removals after a cancel or delete also change the caller's
	 * list.
	 */
	List<AirBaseOrder> list;
	private LayoutInflater inflater;
	public AirTicketFragmentAlldapter(Context context,List<AirBaseOrder> list){
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		int result = 0;
		if(list != null && list.size() > 0){
			result = list.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AirOrderHolder holder = null;
		// Views are looked up once per inflated row and kept in the tag. Recycled rows reuse them,
		// so every field below is written again on each bind.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.fragment_air_all_order_list_item, null);
			holder = new AirOrderHolder();
			holder.fg_all_order_start_address = (TextView)convertView.findViewById(R.id.fg_all_order_start_address);
			holder.fg_all_order_end_address = (TextView)convertView.findViewById(R.id.fg_all_order_end_address);
			holder.order_type = (TextView)convertView.findViewById(R.id.order_type);
			holder.name_of_airline = (TextView)convertView.findViewById(R.id.name_of_airline);
			holder.fly_start_date = (TextView)convertView.findViewById(R.id.fly_start_date);
			holder.fly_start_airport = (TextView)convertView.findViewById(R.id.fly_start_airport);
			holder.fly_end_date = (TextView)convertView.findViewById(R.id.fly_end_date);
			holder.fly_end_airport = (TextView)convertView.findViewById(R.id.fly_end_airport);
			holder.air_all_order_date = (TextView)convertView.findViewById(R.id.air_all_order_date);
			holder.order_money = (TextView)convertView.findViewById(R.id.order_money);
			holder.fragment_air_list_btn1 = (TextView)convertView.findViewById(R.id.fragment_air_list_btn1);
			holder.fragment_air_list_btn2 = (TextView)convertView.findViewById(R.id.fragment_air_list_btn2);
			holder.fragment_item_ll = (LinearLayout)convertView.findViewById(R.id.fragment_item_ll);
			holder.fly_start_terminal = (TextView)convertView.findViewById(R.id.fly_start_terminal);
			holder.fly_end_terminal = (TextView)convertView.findViewById(R.id.fly_end_terminal);
			convertView.setTag(holder);
		}else{
			holder = (AirOrderHolder)convertView.getTag();
		}
		final AirBaseOrder base = list.get(position);
		holder.fg_all_order_start_address.setText(base.getFromCityName());
		holder.fg_all_order_end_address.setText(base.getToCityName());
		// The status text drives the status label, the button labels and the button styles. Any
		// string other than the six tested below gets the detail button only. The labels set there must match the
		// strings the click handlers compare against.
		final String status = base.getStatusMag();
		holder.order_type.setText(status);
		holder.name_of_airline.setText(base.getAirline());
		holder.fly_start_date.setText(base.getDepDate());
		holder.fly_start_airport.setText(base.getDepAirport());
		holder.fly_end_date.setText(base.getFallDate());
		holder.fly_end_airport.setText(base.getFallAirport());
		holder.air_all_order_date.setText(base.getOrderCreateTime());
		holder.order_money.setText(base.getTotalPrice());
		holder.fly_start_terminal.setText(base.getDepTerminal());
		holder.fly_end_terminal.setText(base.getFallTerminal());
		//判断所有按钮显示
		if(status.equals("待付款")){
			// Only the awaiting-payment and cancelled statuses show btn1, as cancel or delete.
			// btn2 becomes either pay or view details.
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("取消订单");
			holder.fragment_air_list_btn2.setText("立即支付");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.payment_button_bg);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#ffffff"));
		}else if(status.equals("已取消")){
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("删除订单");
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}else if(status.equals("出票中")){
			// From here on btn1 is hidden, so whatever label it holds cannot be tapped, and only
			// the view-details button remains.
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}
		else if(status.equals("出票成功")){
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}else if(status.equals("退款中")){
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}else if(status.equals("交易结束")){
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}else{
			holder.fragment_air_list_btn1.setVisibility(View.GONE);
			// The label is cleared as well as hidden, so btn1_str is empty and the btn1 handler
			// does nothing for an unrecognised status.
			holder.fragment_air_list_btn1.setText("");
			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
		}
		
		// These labels are read after the branches above set them. The handlers compare these
		// snapshots, not the live text.
		final String btn1_str = holder.fragment_air_list_btn1.getText().toString();
		final String btn2_str = holder.fragment_air_list_btn2.getText().toString();
		holder.fragment_air_list_btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any other label, such as the empty one from an unrecognised status, makes the
				// tap do nothing.
				if(btn1_str.equals("删除订单") || btn1_str.equals("取消订单")){
					DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
					if(btn1_str.equals("删除订单")){
						builder.setMessage("确定要删除订单吗？");
					}else{
						builder.setMessage("确定要取消订单吗？");
					}
					// The dialog closes before the request is sent. The request runs
					// asynchronously, and its reply updates the list later.
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(btn1_str.equals("删除订单") )
								deleteOrder(context, base, position);
							else
								cancelOrder(context, base, position);
						}
					});
					builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
				// Paying opens the payment screen and finishes the hosting activity, while viewing
				// details leaves it open.
				if(btn2_str.equals("查看详情")){
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderDetailActivity.class);
					context.startActivity(intent);
				}else if(btn2_str.equals("立即支付")){
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderpaymentActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}
		});
		
		// The whole row opens the detail screen whatever the status, so tapping outside the
		// buttons never leads to payment.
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
	
	
	////取消订单
		private void cancelOrder(final Context context,final AirBaseOrder base,final int position) {
			// Sends a PUT with empty parameters to the order's cancelling path. On success, the
			// row holding this order is removed, wherever it sits in the list by then.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			// The parameter map is empty; the order id travels only in the path, which is built on
			// GlobalConfig.AIR_BASE_TEST.
			Map<String, Object> map = new HashMap<String, Object>();
			mAsyncHttpHelper.put(context, GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+base.getOrderId()+"/cancelling", map, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// A missing success field reads as false, so the server's message is shown
						// and the row stays.
						if (response.optBoolean("success")) {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							list.remove(base);
							// Called after the removal so getCount and getView see the shorter
							// list.
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							
						}
					}catch (Exception e) {
						// Any exception in the handling above shows a fixed cancel-failed toast
						// instead of the server message.
						e.printStackTrace();
						Toast.makeText(context, "订单取消\t失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1,String arg2, Throwable arg3) {
					// Transport or HTTP errors with a text body end here, and the list is not
					// touched.
					Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// JSON error bodies are passed on as text to the overload above, so both kinds
					// of failure show the same toast.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			
			});
		}

		////删除订单
		private void deleteOrder(final Context context,final AirBaseOrder base,final int position) {
			// Sends an HTTP DELETE with empty parameters on the order path. Success removes the
			// row holding this order. A reply without success, an exception or a failed
			// request leaves the list unchanged, the same as in cancelOrder.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>();
			// The parameter map is empty here too; only the order id in the path identifies what
			// is deleted.
			mAsyncHttpHelper.delete(context, GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+base.getOrderId(), map, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (response.optBoolean("success")) {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							list.remove(base);
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1,
						String arg2, Throwable arg3) {
					Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Sends JSON error bodies to the text overload, so they also end with the
					// delete-failed toast.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			
			});
		}
	
	/**
	 * Holds one row's views, found once when the row is inflated, stored as the row's tag and read
	 * back in getView.
	 */
	public final class AirOrderHolder{
		TextView fg_all_order_start_address;
		TextView fg_all_order_end_address;
		TextView order_type;
		TextView name_of_airline;
		TextView fly_start_date;
		TextView fly_start_airport;
		TextView fly_end_date;
		TextView fly_end_airport;
		TextView air_all_order_date;
		TextView order_money;
		TextView fragment_air_list_btn1;
		TextView fragment_air_list_btn2;
		LinearLayout fragment_item_ll;
		TextView fly_start_terminal;
		TextView fly_end_terminal;
	}
	

}
