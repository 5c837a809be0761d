/*
 * Binds a list of air ticket orders to list rows showing route, airline, flight times, order time
 * and total price, and picks two action buttons from each order's status text. The label written
 * onto each button is read back and decides what a click does: cancel or delete after a
 * confirmation dialog, or open the detail or payment screen with the order id. Cancel sends an
 * HTTP PUT and delete an HTTP DELETE through the shared AndroidAsyncHttpHelper. A successful
 * delete removes the order from the list passed to the constructor and redraws. Tapping the row
 * body opens the detail screen whatever the status.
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

public class AirTicketFragmentSucessadapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so a successful deleteOrder also removes the entry from the
	 * caller's list; may be null, which getCount treats as empty.
	 */
	List<AirBaseOrder> list;
	public AirTicketFragmentSucessadapter(Context context,List<AirBaseOrder> list) {
		super();
		this.context = context;
		this.list=list;
		// One inflater is taken from the context here and reused for every new row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null or empty list both report zero rows, so getView's list.get(position) is only
		// reached for indexes inside the list.
		return (list!=null && list.size()>0)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the order; code that needs the order has to read
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AirOrderHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a holder tag; a reused row skips all the findViewById lookups.
		if (convertView == null) {
			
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
			convertView.setTag(holder);
		} else {
			holder = (AirOrderHolder) convertView.getTag();
		}
		// base and position are final so the click listeners and dialog callbacks created below
		// can capture them.
		final AirBaseOrder base = list.get(position);
		holder.fg_all_order_start_address.setText(base.getFromCityName());
		holder.fg_all_order_end_address.setText(base.getToCityName());
		String status=base.getStatusMag();
		holder.order_type.setText(status);
		holder.name_of_airline.setText(base.getAirline());
		holder.fly_start_date.setText(base.getDepDate());
		holder.fly_start_airport.setText(base.getDepAirport());
		holder.fly_end_date.setText(base.getFallDate());
		holder.fly_end_airport.setText(base.getFallAirport());
		holder.air_all_order_date.setText(base.getOrderCreateTime());
		holder.order_money.setText(base.getTotalPrice());
		// Every branch sets the buttons' visibility, text, background and color explicitly,
		// because this row may have last shown an order in another status. Awaiting payment
		// ("待付款") gets a cancel button and a highlighted pay button, cancelled ("已取消") gets delete
		// plus view details, and the four later statuses hide the first button and keep only view
		// details.
		if (status.equals("待付款")) {
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("取消订单");

			holder.fragment_air_list_btn2.setText("立即支付");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.payment_button_bg);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#ffffff"));
			

		} else if (status.equals("已取消")) {
			holder.fragment_air_list_btn1.setVisibility(View.VISIBLE);
			holder.fragment_air_list_btn1.setText("删除订单");

			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
			
		} else if (status.equals("出票中")) {
			
			holder.fragment_air_list_btn1.setVisibility(View.GONE);

			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
			

		} else if (status.equals("出票成功")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);

			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
			
		} else if (status.equals("退款中")) {

			holder.fragment_air_list_btn1.setVisibility(View.GONE);

			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));

		} else if (status.equals("交易结束")) {
			holder.fragment_air_list_btn1.setVisibility(View.GONE);

			holder.fragment_air_list_btn2.setText("查看详情");
			holder.fragment_air_list_btn2.setBackgroundResource(R.drawable.order_corners_border_bg1);
			holder.fragment_air_list_btn2.setTextColor(Color.parseColor("#666666"));
			
		}
		// Labels are read back after the status branches and captured, so each listener acts on
		// what this row shows; for example, an order with status "已取消" captures "删除订单" and "查看详情".
		final String btn1_str=holder.fragment_air_list_btn1.getText().toString();
		final String btn2_str=holder.fragment_air_list_btn2.getText().toString();
		// Setting a new listener replaces the one from the row's previous binding, so a click
		// always refers to this position's order.
		holder.fragment_air_list_btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the delete and cancel labels open a confirmation dialog; any other label
				// makes this click do nothing.
				if (btn1_str.equals("删除订单") || btn1_str.equals("取消订单")) {
					DeleteTicketPeopleDialog.Builder builder=new DeleteTicketPeopleDialog.Builder(context);
					
					if(btn1_str.equals("删除订单")){
						builder.setMessage("确定要删除订单吗？");
					}else{
						builder.setMessage("确定要取消订单吗？");
					}
					// Confirm dismisses the dialog first, then sends a DELETE for a deletion or a
					// PUT for a cancellation, chosen again from the captured label.
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (btn1_str.equals("删除订单")) {
								deleteOrder(context,base,position);
							}else{
								cancelOrder(context,base,position);
							}
							
						}
					});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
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
				
				// Details and pay both pass the order id under the "orderId" extra and differ only
				// in the activity they start.
				if (btn2_str.equals("查看详情")) {
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderDetailActivity.class);
					context.startActivity(intent);
					
				} else if(btn2_str.equals("立即支付")){
					Intent intent = new Intent();
					intent.putExtra("orderId", base.getOrderId());
					intent.setClass(context, AirOrderpaymentActivity.class);
					context.startActivity(intent);
					
				}
				
			}
		});
		
        // The row body opens the detail screen for every status, including ones whose buttons
        // offer payment.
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
	}//getView
	
	//取消订单
	private void cancelOrder(final Context context,final AirBaseOrder base,final int position){
		// Sends a PUT with an empty parameter map to the base URL plus
		// "me/airplane/orders/{orderId}/cancelling"; for order id 42 that is
		// ".../me/airplane/orders/42/cancelling".
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<>();
		
		mAsyncHttpHelper.put(context, GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+base.getOrderId()+"/cancelling", map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// optBoolean gives false when "success" is missing, and optString gives an
					// empty string when "message" is missing. Both outcomes only toast the
					// server's message, and the list is left as it is.
					if (response.optBoolean("success")) {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while showing the result falls back to a fixed
					// cancellation-failed toast.
					e.printStackTrace();
					Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A JSON error body is converted to its string form ("null" when absent) and
				// routed to the string overload, so both failure shapes show the same toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	//删除订单
	private void deleteOrder(final Context context,final AirBaseOrder base,final int position){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<>();
		
		// Issues a DELETE with an empty parameter map to the base URL plus
		// "me/airplane/orders/{orderId}", e.g. ".../me/airplane/orders/42" for id 42.
		mAsyncHttpHelper.delete(context, GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+base.getOrderId(), map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if (response.optBoolean("success")) {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
						// On success the order is removed by object equality from the shared list,
						// and notifyDataSetChanged makes the list view redraw without it.
						list.remove(base);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes a JSON error body through the string overload so it shows the same
				// deletion-failed toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}
	
	
	/**
	 * Cached child views for one row; one instance is created per inflated row and stored as that
	 * row's tag.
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
		
	}
	
	
}
