/*
 * Shows a user's ticket orders as list rows and runs the actions each order offers. setDate loads
 * pages of orders, and getView binds each OrderList to a recycled row through a ProductHolder. The
 * server's button codes for a row choose the labels of up to two action buttons. Their click
 * handlers then branch on those label texts: most open another screen with the order's ids, while
 * delete and cancel ask for confirmation and then call deleteOrder or cancelOrder. Taps on a row's
 * header or body go to the listener given at construction, with the row position as the view's
 * tag.
 */
package com.elvirix.ticket.adapter.scenic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.OrderList;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.scenic.ApplyRefundActivity;
import com.elvirix.ticket.ui.scenic.OrderDetailActivity;
import com.elvirix.ticket.ui.scenic.OrderEditActivity;
import com.elvirix.ticket.ui.scenic.RefundProgressActivity;
import com.elvirix.ticket.ui.scenic.TicketOrderConfirmActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter whose rows are built from the OrderList items held in list; it needs an Activity as its
 * context because the button handlers cast it to start screen transitions.
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setDate is first called.
	 */
	private List<OrderList> list = new ArrayList<OrderList>();
	/**
	 * One listener is shared by every row's title and body views, and the position stored in each
	 * view's tag tells it which row was tapped.
	 */
	private View.OnClickListener clickListener;
	protected ImageLoader imageLoader;
	/**
	 * Holds -1 until setStatus is called; getStatus hands the value back to callers.
	 */
	private int status = -1;

	public OrderListAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * On page 1 the adapter adopts the caller's list object itself, and later pages are appended
	 * to it. For example, page 1 with 10 orders gives 10 rows, and page 2 with 10 more gives 20.
	 * Because the list is adopted and not copied, the caller's list grows too.
	 */
	public void setDate(List<OrderList> orderList, int pageIndex) {
		if (pageIndex == 1) {
			list.clear();
			this.list = orderList;
		} else {
			list.addAll(orderList);
		}
		notifyDataSetChanged();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取当前页面item下的数据
	 */
	public List<OrderList> getListData() {
		// Returns the live list, not a copy, so anything a caller changes in it appears in the
		// rows after the next redraw.
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the OrderList; to get the order for a row,
		// use getListData().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		List<String> btns = null;
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new ProductHolder();
			holder.title_rl = (RelativeLayout)convertView.findViewById(R.id.title_rl);
			holder.order_item_ll = (LinearLayout)convertView.findViewById(R.id.order_item_ll);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.order_state = (TextView)convertView.findViewById(R.id.order_state);
			holder.info = (TextView)convertView.findViewById(R.id.info);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.order_time = (TextView)convertView.findViewById(R.id.order_time);
			holder.number = (TextView)convertView.findViewById(R.id.number);
			holder.order_pic = (RoundImageView)convertView.findViewById(R.id.order_pic);
			holder.money = (TextView)convertView.findViewById(R.id.money);
			holder.btn1 = (TextView)convertView.findViewById(R.id.btn1);
			holder.btn2 = (TextView)convertView.findViewById(R.id.btn2);
            // The holder is kept as the row's tag so that recycled rows reuse the looked-up views
            // instead of calling findViewById again.
            convertView.setTag(holder);
		} else {
			holder = (ProductHolder)convertView.getTag();
		}
		
		final OrderList orderList = list.get(position);
		// A null element skips all content and button binding, but the row still gets its click
		// tags below.
		if (null != orderList) {
			holder.tv_name.setText(orderList.getAttractionName());
			holder.order_state.setText(orderList.getStatusName());
			// Color.parseColor throws IllegalArgumentException unless the status colour is a
			// string it can parse, such as "#RRGGBB".
			holder.order_state.setTextColor(Color.parseColor(orderList.getStatusNameColor()));
			// Until the cover and category icon load, and when loading fails, the row shows the
			// drawables passed to ImageLoaderConfig as placeholders.
			imageLoader.displayImage(orderList.getAttractionCover(), holder.order_pic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
			imageLoader.displayImage(orderList.getCategoryIcon(), holder.icon, ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
			holder.info.setText(orderList.getTicketName());
			holder.date.setText(orderList.getTime1());
			holder.order_time.setText(orderList.getTime2());
			holder.number.setText("数量：" + orderList.getBuyNum());
			holder.money.setText("金额：￥" + orderList.getTotalPrice());
			
			// Recognized codes are delete, cancel, pay, detail, refundSchedule, bookAgain and
			// applyRefund; one or two codes show that many buttons.
			btns = orderList.getBtns();
			if (null != btns && btns.size() > 0) {
				// With a single code, btn2 carries the action and btn1 is INVISIBLE, so btn1 is
				// hidden but still keeps its space in the layout.
				if (btns.size() == 1) {
					for (int i =0; i<btns.size(); i++) {
						holder.btn1.setVisibility(View.INVISIBLE);
						holder.btn2.setVisibility(View.VISIBLE);
						if (btns.get(0).equals("delete")){  //删除订单
							holder.btn2.setText("删除订单");
						} else if (btns.get(0).equals("cancel")) { //取消订单
							holder.btn2.setText("取消订单");
						} else if (btns.get(0).equals("pay")){ //立即支付
							holder.btn2.setText("立即支付");
						} else if (btns.get(0).equals("detail")) { //查看详情
							holder.btn2.setText("查看详情");
						}else if (btns.get(0).equals("refundSchedule")){ //退款进度
							holder.btn2.setText("退款进度");
						} else if (btns.get(0).equals("bookAgain")) { //再次预订
							holder.btn2.setText("再次预订");
						} else if (btns.get(0).equals("applyRefund")) { //申请退款
							holder.btn2.setText("申请退款");
						}
					}
				} else if (btns.size() == 2) {
					// a recycled row may have hidden the buttons
					holder.btn1.setVisibility(View.VISIBLE);
					holder.btn2.setVisibility(View.VISIBLE);
					for (int i =0; i<btns.size(); i++) {
						// The first code labels btn1 and the second labels btn2. For example,
						// ["cancel","pay"] gives btn1 "取消订单" and btn2 "立即支付".
						if (btns.get(0).equals("delete")){  //删除订单
							holder.btn1.setText("删除订单");
						} else if (btns.get(0).equals("cancel")) { //取消订单
							holder.btn1.setText("取消订单");
						} else if (btns.get(0).equals("pay")){ //立即支付
							holder.btn1.setText("立即支付");
						} else if (btns.get(0).equals("detail")) { //查看详情
							holder.btn1.setText("查看详情");
						}else if (btns.get(0).equals("refundSchedule")){ //退款进度
							holder.btn1.setText("退款进度");
						} else if (btns.get(0).equals("bookAgain")) { //再次预订
							holder.btn1.setText("再次预订");
						} else if (btns.get(0).equals("applyRefund")) { //申请退款
							holder.btn1.setText("申请退款");
						}
						
						if (btns.get(1).equals("delete")){  //删除订单
							holder.btn2.setText("删除订单");
						} else if (btns.get(1).equals("cancel")) { //取消订单
							holder.btn2.setText("取消订单");
						} else if (btns.get(1).equals("pay")){ //立即支付
							holder.btn2.setText("立即支付");
						} else if (btns.get(1).equals("detail")) { //查看详情
							holder.btn2.setText("查看详情");
						}else if (btns.get(1).equals("refundSchedule")){ //退款进度
							holder.btn2.setText("退款进度");
						} else if (btns.get(1).equals("bookAgain")) { //再次预订
							holder.btn2.setText("再次预订");
						} else if (btns.get(1).equals("applyRefund")) { //申请退款
							holder.btn2.setText("申请退款");
						}
					}
				}
				
				// The labels are read back after they are set, and both click handlers branch on
				// these texts. A label string must therefore match exactly in the code above and
				// in the handlers, or the tap does nothing.
				final String btn1_str = holder.btn1.getText().toString();
				final String btn2_str = holder.btn2.getText().toString();
				// The handler captures the label, the order and the position of this bind, so a
				// recycled row gets a fresh listener every time it is bound.
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Delete and cancel share one confirmation dialog; only its message and
						// the request sent on confirm differ.
						if (btn1_str.equals("删除订单") || btn1_str.equals("取消订单")) {
							DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
							if (btn1_str.equals("删除订单")) {
								builder.setMessage("确定要删除订单吗？");
							} else {
								builder.setMessage("确定要取消订单吗？");
							}
						// Confirming dismisses the dialog first. The request then runs
						// asynchronously, and the list or the broadcast is updated only in its
						// callbacks.
						builder.setPositiveButton("确定", 
			            	new android.content.DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                	if (btn1_str.equals("删除订单")) {
				                		deleteOrder(context, orderList, position);
				                	} else {
				                		cancelOrder(context, orderList, position);
				                	}
				                }
			            	});
			            	builder.setNegativeButton("取消",
			            	    new android.content.DialogInterface.OnClickListener() {
			            	        public void onClick(DialogInterface dialog, int which) {
			            	        	dialog.dismiss();
			            	        }
			            	    });
			            	builder.create().show();
						} else if (btn1_str.equals("立即支付")) {
							// The payment screen gets the order id in a Bundle under the key "id".
							Bundle bundle = new Bundle();
    						bundle.putString("id", orderList.getId());
    						Intent intent = new Intent(context, TicketOrderConfirmActivity.class);
    						intent.putExtras(bundle);
    						// The next line casts the context to Activity to set the slide
    						// animation, so an adapter built with a non-Activity context would
    						// throw ClassCastException here.
    						context.startActivity(intent);
    						((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn1_str.equals("查看详情")) {
							Intent intent = new Intent(context, OrderDetailActivity.class);
							// The detail screen receives the order's status, its id under
							// "orderId", and this row's position.
							intent.putExtra("status",orderList.getStatus());
							intent.putExtra("orderId", orderList.getId());
							intent.putExtra("position", position);
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn1_str.equals("退款进度")) {
							Intent intent = new Intent(context, RefundProgressActivity.class);
							intent.putExtra("id",orderList.getId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn1_str.equals("再次预订")) {
							Intent intent = new Intent(context, OrderEditActivity.class);
							// Booking again passes the ticket id, not the order id, to the edit
							// screen.
							intent.putExtra("id", orderList.getTicketId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn1_str.equals("申请退款")) {
							Intent intent = new Intent(context, ApplyRefundActivity.class);
							intent.putExtra("id", orderList.getId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
					}
				});
				// Same dispatch as btn1, driven by btn2's label.
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (btn2_str.equals("删除订单") || btn2_str.equals("取消订单")) {
							DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
							if (btn2_str.equals("删除订单")) {
								builder.setMessage("确定要删除订单吗？");
							} else {
								builder.setMessage("确定要取消订单吗？");
							}
			            	builder.setPositiveButton("确定", 
			            	    new android.content.DialogInterface.OnClickListener() {
			            	        public void onClick(DialogInterface dialog, int which) {
			            	        	dialog.dismiss();
			            	        	if (btn2_str.equals("删除订单")) {
				                			deleteOrder(context, orderList, position);
				                		} else {
				                			cancelOrder(context, orderList, position);
				                		}
			            	        }
			            	    });
			            	builder.setNegativeButton("取消",
			            	    new android.content.DialogInterface.OnClickListener() {
			            	        public void onClick(DialogInterface dialog, int which) {
			            	        	dialog.dismiss();
			            	        }
			            	    });
			            	builder.create().show();
						} else if (btn2_str.equals("立即支付")) {
							Bundle bundle = new Bundle();
							
    						bundle.putString("id", orderList.getId());
    						Intent intent = new Intent(context, TicketOrderConfirmActivity.class);
    						intent.putExtras(bundle);
    						context.startActivity(intent);
    						((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn2_str.equals("查看详情")) {
							Intent intent = new Intent(context, OrderDetailActivity.class);
							intent.putExtra("orderId", orderList.getId());
							intent.putExtra("status",orderList.getStatus());
							intent.putExtra("position", position);
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn2_str.equals("退款进度")) {
							Intent intent = new Intent(context, RefundProgressActivity.class);
							intent.putExtra("id",orderList.getId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn2_str.equals("再次预订")) {
							Intent intent = new Intent(context, OrderEditActivity.class);
							intent.putExtra("id", orderList.getTicketId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						} else if (btn2_str.equals("申请退款")) {
							Intent intent = new Intent(context, ApplyRefundActivity.class);
							intent.putExtra("id", orderList.getId());
							context.startActivity(intent);
	        				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
					}
				});
			} else {
				// With no codes, both buttons are GONE, so they take no space in the row.
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			}
		}
		
		// The tags are reset on every bind because recycled views would otherwise still carry an
		// older row's position.
		holder.title_rl.setOnClickListener(clickListener);
		holder.title_rl.setTag(position);
		holder.order_item_ll.setOnClickListener(clickListener);
		holder.order_item_ll.setTag(position);
		return convertView;
	}

	/**
	 * Sends a PUT to me/orders/{id}/cancelling with no parameters. The JSON reply's "success" flag
	 * picks between the refresh broadcast and a toast of its "message".
	 */
	private void cancelOrder(final Context context,OrderList orderList,final int position) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.put(context, GlobalConfig.BASE_URL+"me/orders/"+orderList.getId()+"/cancelling", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// optBoolean yields false when "success" is absent, so a reply without the
					// flag is handled as a refusal.
					if (response.optBoolean("success")) {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
						// The row position is saved in GlobalConfig before the local
						// "com.elvirix.ticket.refresh" broadcast, so a receiver can tell which
						// row was cancelled.
						GlobalConfig.orderlist_position = position;
						Intent mIntent = new Intent("com.elvirix.ticket.refresh");
						LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
					} else {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while handling the reply ends with the generic cancel-failed
					// toast.
					e.printStackTrace();
					Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
				}
				APPLogger.i("获取支付页订单的数据：", response.toString());
			}
			
			// JsonHttpResponseHandler uses this overload when the error body is not JSON and the
			// next one when it is; both show the same toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Sends a DELETE to me/orders/{id}. On success the order is dropped from list without fetching
	 * the page again, so the row disappears at once.
	 */
	private void deleteOrder(final Context context,final OrderList orderList,final int position) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.delete(context, GlobalConfig.BASE_URL+"me/orders/"+orderList.getId(), map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("response.toString()------------------>"+response.toString());
				try {
					if (response.optBoolean("success")) {
						// On success the row's order is removed locally, and the list is redrawn
						// without reloading it.
						list.remove(orderList);
						// The redraw removes the row; positions captured by the listeners of rows
						// below it are refreshed when those rows are bound again.
						notifyDataSetChanged();
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("获取支付页订单的数据：", response.toString());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println("responseString------------------>"+responseString);
				APPLogger.i("err", responseString);
				Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * View holder that caches one row's child views; getView creates it for a new row and reads it
	 * back from the row's tag.
	 */
	public final class ProductHolder {
		RelativeLayout title_rl;
		LinearLayout order_item_ll;
		ImageView icon;
		TextView tv_name;
		TextView order_state;
		TextView info;
		TextView date;
		TextView order_time;
		TextView number;
		RoundImageView order_pic;
		TextView money;
		TextView btn1;
		TextView btn2;
    }
}
