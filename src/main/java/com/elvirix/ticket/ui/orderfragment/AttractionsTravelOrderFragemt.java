/*
 * Shows a paged, pull-to-refresh list of the user's orders, requested with status 4 and category
 * 1, and lets each row open its details or scenic page, pay, track or apply for a refund, book
 * again, cancel or delete. onResume or refresh resets to page 1 and calls getOrderListData, whose
 * callbacks add the rows to list_all and pass each page to the inner OrderListAdapter. Header and
 * footer pulls change the page and fetch again. The adapter's cancel and delete requests report
 * back through update, which reads GlobalConfig.orderlist_position and either drops that row from
 * both lists or reloads. Row clicks look rows up in list_all by adapter position, so list_all and
 * the adapter's list must hold the same rows in the same order.
 */
package com.elvirix.ticket.ui.orderfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.OrderList;
import com.elvirix.ticket.bean.scenic.OrderListInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.scenic.ApplyRefundActivity;
import com.elvirix.ticket.ui.scenic.OrderDetailActivity;
import com.elvirix.ticket.ui.scenic.OrderEditActivity;
import com.elvirix.ticket.ui.scenic.RefundProgressActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.TicketOrderConfirmActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AttractionsTravelOrderFragemt extends BaseFragment implements
		View.OnClickListener {
	private CircularProgress loading;
	private LinearLayout ll_empty;
	private OrderListAdapter adapter;
	private PullToRefreshListView plv_list;
	private TextView error_text;
	/**
	 * Index of the last tapped row, read from the view's tag in widgetClick.
	 */
	private int position;
	/**
	 * One-based page number sent with the next request; a header pull resets it to 1 and a footer
	 * pull adds 1.
	 */
	private int page = 1;
	/**
	 * Sent as the "status" extra to the detail screen, and checked in update to choose between
	 * removing a cancelled row locally and reloading the list.
	 */
	private int status;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	private OrderListInfo orderListInfo = null;
	private Context context;
	/**
	 * Rows from the most recent response only.
	 */
	List<OrderList> list;
	/**
	 * Every row loaded since the last page-1 request, index-aligned with the adapter rows so a
	 * view tag's position can be used here directly.
	 */
	List<OrderList> list_all;

	public AttractionsTravelOrderFragemt(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_attraction_all_order_list,
				null);
		// Views are looked up and the refresh listener attached each time the view is created; the
		// first request is not sent here but in onResume.
		findViewById();
		init();
		return mView;
	}

	protected void findViewById() {
		loading = (CircularProgress) findViewById(R.id.frg_att_loading);
		ll_empty = (LinearLayout) findViewById(R.id.frg_att_ll_empty);
		plv_list = (PullToRefreshListView) findViewById(R.id.frg_att_plv_list);
		error_text = (TextView) findViewById(R.id.frg_att_error_text);
		// Mode.BOTH enables both the header pull (reload) and the footer pull (next page), which
		// onRefresh tells apart below.
		plv_list.setRefreshing(false);
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);

		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 on screen, a footer pull sends page=3 and appends; a
				// header pull sends page=1, which rebuilds list_all from scratch.
				if (refreshView.isHeaderShown()) {
					page = 1;
				} else if (refreshView.isFooterShown()) {
					page++;
				}
				getOrderListData();
			}
		});

	}

	/**
	 * Requests one page of 10 orders with status 4 and category 1, then switches between the
	 * loading, list and empty views. All callbacks settle on a visible state, so the spinner
	 * never stays up.
	 */
	private void getOrderListData() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// All values are sent as strings, so the page number is concatenated with an empty string.
		map.put("page", page + "");
		map.put("perPageCount", "10");
		map.put("status", "4");
		map.put("category", "1");
		// list starts empty for every request; list_all starts empty only on page 1, so it keeps
		// the rows of the pages already loaded.
		list = new ArrayList<OrderList>();
		if (page == 1) {
			list_all = new ArrayList<OrderList>();
		}
		// Lists come from the AIR_BASE_TEST base, while cancel and delete below use BASE_URL.
		mAsyncHttpHelper.get(context, GlobalConfig.AIR_BASE_TEST
				+ "me/orders", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The pull indicator is stopped before any branching, so it ends on every success
				// outcome, including a parse failure caught below.
				plv_list.onRefreshComplete();
				try {
					// A data value that is literally "[]" counts as no rows and is handled like
					// success=false: pages already loaded stay visible, with no toast, and
					// otherwise the empty view is shown.
					if (response.optBoolean("success")
							&& !response.optString("data").equals("[]")) {
						Gson gson = new Gson();
						// Gson maps the whole response onto OrderListInfo, and getData supplies
						// this page's rows.
						orderListInfo = gson.fromJson(response.toString(),
								OrderListInfo.class);
						list = orderListInfo.getData();
						list_all.addAll(list);

						if (list != null && list.size() > 0) {
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
							// The adapter is created and attached once, on the first page that has
							// rows; later pages and reloads reuse it.
							if (adapter == null) {
								adapter = new OrderListAdapter(context,
										AttractionsTravelOrderFragemt.this);
								plv_list.setAdapter(adapter);
							}
							// setDate replaces the adapter rows on page 1 and appends otherwise,
							// mirroring what happened to list_all above.
							adapter.setDate(list, page);
						} else {
							// A parsed page without rows keeps earlier pages on screen with a "no
							// more data" toast, or shows the empty view when nothing was ever
							// loaded.
							if (list_all.size() > 0) {
								loading.setVisibility(View.GONE);
								plv_list.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								Toast.makeText(context, "没有更多数据了",
										Toast.LENGTH_SHORT).show();
							} else {
								loading.setVisibility(View.GONE);
								plv_list.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
								error_text.setText("您没有此类订单，请先去预订！");
							}

						}
					} else {
						if (list_all.size() > 0) {
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
						} else {
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("您没有此类订单，请先去预订！");
						}

					}
				} catch (Exception e) {
					// Any exception thrown while parsing or updating the views ends in the same
					// list-or-empty choice as an unsuccessful response.
					e.printStackTrace();
					if (list_all.size() > 0) {
						loading.setVisibility(View.GONE);
						plv_list.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
					} else {
						loading.setVisibility(View.GONE);
						plv_list.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("您没有此类订单，请先去预订！");
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Only the response body is logged; the view state then follows the same
				// list-or-empty rule as the success path.
				APPLogger.i("err", responseString);
				plv_list.onRefreshComplete();
				if (list_all.size() > 0) {
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("您没有此类订单，请先去预订！");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A JSON error body is turned into a string, "null" when absent, so both failure
				// callbacks share one handling path.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});

	}

	@Override
	protected void widgetClick(View v) {
		// This default intent is replaced in each case that starts a screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.order_item_ll:
			// The tag holds the adapter position set in getView, which is valid as an index into
			// list_all only while the two lists stay aligned.
			position = (Integer) v.getTag();
			OrderList orderList = list_all.get(position);
			intent = new Intent(context,
					OrderDetailActivity.class);
			intent.putExtra("orderId", orderList.getId());
			intent.putExtra("position", position);
			intent.putExtra("status", status);
			// The result request code is 0; when the fragment comes back, onResume reloads from
			// page 1 in any case.
			startActivityForResult(intent, 0);
			break;
		case R.id.title_rl:
			position = (Integer) v.getTag();
			orderList = list_all.get(position);
			intent = new Intent(context,
					ScenicDetailActivity.class);
			intent.putExtra("id", orderList.getAttractionId());
			// Started through the stored context rather than the fragment, so no result comes
			// back.
			context.startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Left empty; the initial load happens in onResume.
	 */
	@Override
	protected void init() {
		
	}

	/**
	 * Keeps its own row list fed by setDate, renders each order with up to two action buttons, and
	 * handles those buttons itself. Title and body taps are sent to the click listener given at
	 * construction, here the fragment.
	 */
	class OrderListAdapter extends BaseAdapter {
		private List<OrderList> list = new ArrayList<OrderList>();
		protected ImageLoader imageLoader;
		private LayoutInflater inflater;
		private Context context;
		private android.view.View.OnClickListener clickListener;

		public OrderListAdapter(Context context,
				android.view.View.OnClickListener clickListener) {
			this.context = context;
			this.clickListener = clickListener;
			inflater = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageLoader.getInstance();
		}

		/**
		 * On page 1 the old list is cleared and the given list becomes the backing list, so later
		 * pages are appended into that same list object.
		 */
		public void setDate(List<OrderList> list, int page) {
			if (page == 1) {
				this.list.clear();
				this.list = list;
			} else {
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}

		/**
		 * removeNumber is a row index; List.remove throws IndexOutOfBoundsException when it is out
		 * of range.
		 */
		public void removeAndUpdateDate(int removeNumber) {
			if (list != null) {
				list.remove(removeNumber);
			}
			notifyDataSetChanged();
		}

		public List<OrderList> getListData() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the index itself, not the OrderList; callers needing the row must go through
		 * getListData or list_all.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ProductHolder pholder;
			// Holder pattern: a fresh row is inflated and its views looked up once, and a recycled
			// row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item, null);
				pholder = new ProductHolder();
				pholder.title_rl = (RelativeLayout) convertView
						.findViewById(R.id.title_rl);
				pholder.order_item_ll = (LinearLayout) convertView
						.findViewById(R.id.order_item_ll);
				pholder.icon = (ImageView) convertView.findViewById(R.id.icon);
				pholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				pholder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				pholder.info = (TextView) convertView.findViewById(R.id.info);
				pholder.date = (TextView) convertView.findViewById(R.id.date);
				pholder.order_time = (TextView) convertView
						.findViewById(R.id.order_time);
				pholder.number = (TextView) convertView
						.findViewById(R.id.number);
				pholder.order_pic = (RoundImageView) convertView
						.findViewById(R.id.order_pic);
				pholder.money = (TextView) convertView.findViewById(R.id.money);
				pholder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
				pholder.btn2 = (TextView) convertView.findViewById(R.id.btn2);

				convertView.setTag(pholder);
			} else {
				pholder = (ProductHolder) convertView.getTag();
			}
			final OrderList orderList = list.get(position);
			if (orderList != null) {
				pholder.tv_name.setText(orderList.getAttractionName());
				pholder.order_state.setText(orderList.getStatusName());
				// Color.parseColor throws IllegalArgumentException unless the server sends a
				// parseable color such as "#RRGGBB" or a known color name.
				pholder.order_state.setTextColor(Color.parseColor(orderList
						.getStatusNameColor()));
				// Both images load asynchronously with option sets built from the given
				// placeholder drawable.
				imageLoader.displayImage(orderList.getAttractionCover(),
						pholder.order_pic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
				imageLoader.displayImage(orderList.getCategoryIcon(),
						pholder.icon,ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
				pholder.info.setText(orderList.getTicketName());
				pholder.date.setText(orderList.getTime1());
				pholder.order_time.setText(orderList.getTime2());
				pholder.number.setText("数量：" + orderList.getBuyNum());
				pholder.money.setText("金额：¥" + orderList.getTotalPrice());
				// Server action keys decide the buttons: one key goes on btn2 with btn1 hidden,
				// two keys map to btn1 and btn2 in order, and none hides both. An unknown key
				// leaves that button's label unchanged.
				final List<String> btns = orderList.getBtns();
				System.out.println("btns-->" + btns);
				if (btns != null && btns.size() > 0) {
					if (btns.size() == 1) {
						for (int i = 0; i < btns.size(); i++) {
							// INVISIBLE rather than GONE keeps btn1's space, so a single btn2
							// stays in the same place as in two-button rows.
							pholder.btn1.setVisibility(View.INVISIBLE);
							pholder.btn2.setVisibility(View.VISIBLE);
							if (btns.get(0).equals("delete")) {
								pholder.btn2.setText("删除订单");
							} else if (btns.get(0).equals("cancel")) {
								pholder.btn2.setText("取消订单");
							} else if (btns.get(0).equals("pay")) {
								pholder.btn2.setText("立即支付");
							} else if (btns.get(0).equals("detail")) {
								pholder.btn2.setText("查看详情");
							} else if (btns.get(0).equals("refundSchedule")) {
								pholder.btn2.setText("退款进度");
							} else if (btns.get(0).equals("bookAgain")) {
								pholder.btn2.setText("再次预订");
							} else if (btns.get(0).equals("applyRefund")) {
								pholder.btn2.setText("申请退款");
							}
						}
					} else if (btns.size() == 2) {
						// recycled rows may still have the buttons hidden
						pholder.btn1.setVisibility(View.VISIBLE);
						pholder.btn2.setVisibility(View.VISIBLE);
						for (int i = 0; i < btns.size(); i++) {
							if (btns.get(0).equals("delete")) {
								pholder.btn1.setText("删除订单");
							} else if (btns.get(0).equals("cancel")) {
								pholder.btn1.setText("取消订单");
							} else if (btns.get(0).equals("pay")) {
								pholder.btn1.setText("立即支付");
							} else if (btns.get(0).equals("detail")) {
								pholder.btn1.setText("查看详情");
							} else if (btns.get(0).equals("refundSchedule")) {
								pholder.btn1.setText("退款进度");
							} else if (btns.get(0).equals("bookAgain")) {
								pholder.btn1.setText("再次预订");
							} else if (btns.get(0).equals("applyRefund")) {
								pholder.btn1.setText("申请退款");
							}

							if (btns.get(1).equals("delete")) {
								pholder.btn2.setText("删除订单");
							} else if (btns.get(1).equals("cancel")) {
								pholder.btn2.setText("取消订单");
							} else if (btns.get(1).equals("pay")) {
								pholder.btn2.setText("立即支付");
							} else if (btns.get(1).equals("detail")) {
								pholder.btn2.setText("查看详情");
							} else if (btns.get(1).equals("refundSchedule")) {
								pholder.btn2.setText("退款进度");
							} else if (btns.get(1).equals("bookAgain")) {
								pholder.btn2.setText("再次预订");
							} else if (btns.get(1).equals("applyRefund")) {
								pholder.btn2.setText("申请退款");
							}
						}
					}
					// The click handlers below dispatch on these label strings, not on the keys,
					// so any label change above must be matched in the comparisons. Example: key
					// "pay" shows the pay label, whose handler opens TicketOrderConfirmActivity.
					final String btn1_str = pholder.btn1.getText().toString();
					final String btn2_str = pholder.btn2.getText().toString();
					pholder.btn1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Cancel and delete ask for confirmation first; only the positive
							// button sends the request for this row's order and position.
							if (btn1_str.equals("删除订单")
									|| btn1_str.equals("取消订单")) {
								DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
										context);
								if (btn1_str.equals("删除订单")) {
									builder.setMessage("确定要删除订单吗？");
								} else {
									builder.setMessage("确定要取消订单吗？");
								}
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												if (btn1_str.equals("删除订单")) {
													deleteOrder(context,
															orderList,
															position);
												} else {
													cancelOrder(context,
															orderList,
															position);
												}

											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							} else if (btn1_str.equals("立即支付")) {
								Bundle bundle = new Bundle();
								// The order id is passed in a Bundle under "id".
								bundle.putString("id", orderList.getId());
								Intent intent = new Intent(
										context,
										TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);

							} else if (btn1_str.equals("查看详情")) {
								Intent intent = new Intent(context,
										OrderDetailActivity.class);
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("orderId", orderList.getId());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								// Opened through the fragment for a result with request code 0,
								// like the body tap in widgetClick.
								startActivityForResult(intent, 0);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("退款进度")) {
								Intent intent = new Intent(context,
										RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("再次预订")) {
								Intent intent = new Intent(context,
										OrderEditActivity.class);
								// Booking again passes the ticket id, not the order id.
								intent.putExtra("id", orderList.getTicketId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("申请退款")) {
								Intent intent = new Intent(context,
										ApplyRefundActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});

					// Same dispatch as btn1, keyed on btn2's label captured above.
					pholder.btn2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (btn2_str.equals("删除订单")
									|| btn2_str.equals("取消订单")) {
								DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
										context);
								if (btn2_str.equals("删除订单")) {
									builder.setMessage("确定要删除订单吗？");
								} else {
									builder.setMessage("确定要取消订单吗？");
								}
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												if (btn2_str.equals("删除订单")) {
													deleteOrder(context,
															orderList,
															position);
												} else {
													cancelOrder(context,
															orderList,
															position);
												}

											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();

							} else if (btn2_str.equals("立即支付")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", orderList.getId());
								Intent intent = new Intent(
										context,
										TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);

							} else if (btn2_str.equals("查看详情")) {
								Intent intent = new Intent(context,
										OrderDetailActivity.class);
								intent.putExtra("orderId", orderList.getId());
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								startActivityForResult(intent, 0);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("退款进度")) {
								Intent intent = new Intent(context,
										RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("再次预订")) {
								Intent intent = new Intent(context,
										OrderEditActivity.class);
								intent.putExtra("id", orderList.getTicketId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("申请退款")) {
								Intent intent = new Intent(context,
										ApplyRefundActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
							}

						}
					});
				} else {
					// GONE removes both buttons from the layout, so rows without actions take no
					// button space.
					pholder.btn1.setVisibility(View.GONE);
					pholder.btn2.setVisibility(View.GONE);
				}
			}
			// Tags are reset on every bind, so recycled views always carry their current position
			// for widgetClick.
			pholder.title_rl.setOnClickListener(clickListener);
			pholder.title_rl.setTag(position);
			pholder.order_item_ll.setOnClickListener(clickListener);
			pholder.order_item_ll.setTag(position);
			return convertView;
		}

		/**
		 * Sends PUT to the order's cancelling path with an empty map. On success it shows the
		 * server message, records the position and calls update; otherwise it shows the message or
		 * a cancel-failed toast.
		 */
		private void cancelOrder(final Context context,
				final OrderList orderList, final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>();
			mAsyncHttpHelper.put(context, GlobalConfig.BASE_URL
					+ "me/orders/" + orderList.getId() + "/cancelling", map,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if (response.optBoolean("success")) {
									Toast.makeText(context,
											response.optString("message"),
											Toast.LENGTH_SHORT).show();
									// The position must be stored before update runs, because
									// update reads it from GlobalConfig rather than taking a
									// parameter.
									GlobalConfig.orderlist_position = position;
									// The "cancle" key must match the check in update exactly; any
									// other string takes the removal path.
									update("cancle");
								} else {
									Toast.makeText(context,
											response.optString("message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "订单取消失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(context, "订单取消失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});

		}

		/**
		 * Sends DELETE for the order's URL and, on success, follows the same steps as cancelOrder,
		 * passing "delete" to update.
		 */
		private void deleteOrder(final Context context,
				final OrderList orderList, final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>();
			mAsyncHttpHelper.delete(context, GlobalConfig.BASE_URL
					+ "me/orders/" + orderList.getId(), map,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if (response.optBoolean("success")) {
									Toast.makeText(context,
											response.optString("message"),
											Toast.LENGTH_SHORT).show();
									GlobalConfig.orderlist_position = position;
									update("delete");
								} else {
									Toast.makeText(context,
											response.optString("message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "订单删除失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(context, "订单删除失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
		}

		/**
		 * Caches a row's view lookups; one instance lives in each recycled row's tag.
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

	/**
	 * Example: with three rows, a delete at index 1 removes index 1 from both the adapter and
	 * list_all, leaving two aligned rows, then shows the list or the empty view. A cancel removes
	 * the row the same way only when status is 1; otherwise it reloads page 1 so the row shows its
	 * new state.
	 */
	protected void update(String str) {

		if (str.equals("cancle")) {
			if (status == 1) {
				adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
				list_all.remove(GlobalConfig.orderlist_position);
				if (list_all.size() > 0) {
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("您没有此类订单，请先去预订！");
				}
			} else {
				page = 1;
				getOrderListData();
			}
		} else {
			adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
			list_all.remove(GlobalConfig.orderlist_position);
			if (list_all.size() > 0) {
				loading.setVisibility(View.GONE);
				plv_list.setVisibility(View.VISIBLE);
				ll_empty.setVisibility(View.GONE);
			} else {
				loading.setVisibility(View.GONE);
				plv_list.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("您没有此类订单，请先去预订！");
			}
		}
	}

	/**
	 * Runs on every resume, including the return from screens opened by rows, so the list always
	 * reloads from page 1 with the spinner shown. When the connection check fails, the network
	 * error message is shown instead.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (InternetUtil.checkNet(context)) {
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();
		} else {
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}

	/**
	 * Same steps as onResume, for callers outside the fragment that need a fresh page-1 load.
	 */
	public void refresh() {
		if (InternetUtil.checkNet(context)) {
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();
		} else {
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}
}
