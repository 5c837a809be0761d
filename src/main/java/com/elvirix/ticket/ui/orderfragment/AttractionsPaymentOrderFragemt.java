/*
 * Shows the signed-in user's ticket orders, requested with status "1" and category "1", as a paged
 * pull-to-refresh list that loads ten rows per page from me/orders. onResume and refresh reset to
 * page 1 and call getOrderListData. Pulling down repeats that reload, and pulling up asks for the
 * next page. Each response is added both to list_all and to the adapter's list, so one row
 * position indexes both. Row buttons come from each order's btns codes, and their labels also
 * decide what a tap does: open the payment, detail or refund screens, or send cancel and delete
 * requests. After a successful cancel or delete, the row index passes through
 * GlobalConfig.orderlist_position to update, which drops the row or reloads. Every list response
 * also triggers getDatas, which broadcasts the unpaid order count.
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

/**
 * 门票-待付款
 */
@SuppressLint("ValidFragment")
public class AttractionsPaymentOrderFragemt extends BaseFragment implements View.OnClickListener {

	/**
	 * Spinner shown while the first page loads. Each result branch hides it and shows either the
	 * list or ll_empty with error_text, leaving one of the three visible.
	 */
	private CircularProgress loading;
	private LinearLayout ll_empty;
	private PullToRefreshListView plv_list;
	private OrderListAdapter adapter;
	private TextView error_text;
	/**
	 * 1-based number of the page last requested. A header pull resets it to 1 and a footer pull
	 * increments it before getOrderListData reads it. Page 1 is also the signal to clear list_all
	 * and replace the adapter's rows.
	 */
	private int page = 1;

	/**
	 * Index of the row last tapped in widgetClick, taken from the tag that getView sets. The
	 * adapter's button handlers use their own getView position instead.
	 */
	private int position;

	/**
	 * Sent as the "status" extra to the detail screen and checked by update. With 1, a cancelled
	 * order is removed locally; any other value reloads page 1.
	 */
	private int status;

	/**
	 * Context given at construction. It is used for requests, toasts, broadcasts and launching
	 * screens.
	 */
	private Context context;

	/**
	 * Keeps the caller's context for later requests. The non-default constructor is why the class
	 * suppresses the ValidFragment lint check.
	 */
	public AttractionsPaymentOrderFragemt(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Helper singleton, fetched again on each list request.
	 */
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	/**
	 * Last parsed list response. Only its data list is used.
	 */
	private OrderListInfo orderListInfo = null;
	/**
	 * Rows of the most recent page only. It is replaced on each successful response and handed to
	 * the adapter.
	 */
	List<OrderList> list = new ArrayList<OrderList>();
	/**
	 * Every row loaded since the last page-1 load, in display order. widgetClick and update index
	 * it with the same positions the adapter uses, so both lists must get the same appends and
	 * removals.
	 */
	List<OrderList> list_all = new ArrayList<OrderList>();

	/**
	 * Inflates the order-list layout without a parent, then wires the views in findViewById before
	 * init. No data is requested here, because onResume starts the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_attraction_all_order_list, null);
		findViewById();
		init();

		return mView;
	}

	/**
	 * Looks up the four views and sets the list up for both pull directions. It must run before
	 * any request callback or refresh touches these fields.
	 */
	@Override
	protected void findViewById() {
		loading = (CircularProgress) findViewById(R.id.frg_att_loading);
		ll_empty = (LinearLayout) findViewById(R.id.frg_att_ll_empty);
		plv_list = (PullToRefreshListView) findViewById(R.id.frg_att_plv_list);
		error_text = (TextView) findViewById(R.id.frg_att_error_text);

		plv_list.setRefreshing(false);
		// BOTH enables the header pull (reload) and the footer pull (next page) that the listener
		// below tells apart.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: on page 3, a footer pull requests page 4 and its rows are appended. A
				// header pull requests page 1, and that response clears list_all.
				if (refreshView.isHeaderShown()) {
					page = 1;
				} else if (refreshView.isFooterShown()) {
					page = page + 1;
				}
				getOrderListData();
			}
		});
	}

	/**
	 * Sends one GET for the current page. In the callback it ends the pull animation, merges the
	 * rows, and chooses whether the list or the empty notice stays visible.
	 */
	private void getOrderListData() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>(); // 请求参数
		// All parameters go out as strings. page is read when the request is built, so callers set
		// it before calling.
		map.put("page", new StringBuilder(String.valueOf(page)).toString());
		map.put("perPageCount", "10");
		map.put("status", "1");
		map.put("category", "1");
		// The list comes from GlobalConfig.AIR_BASE_TEST, while the cancel, delete and me/index
		// requests below use GlobalConfig.BASE_URL.
		mAsyncHttpHelper.get(context, new StringBuilder(String.valueOf(GlobalConfig.AIR_BASE_TEST)).append("me/orders").toString(), map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// Ends the pull indicator before parsing, so it stops even if parsing
						// throws.
						plv_list.onRefreshComplete();
						// Refreshes the unpaid-count broadcast on every successful list response,
						// whatever the response contains.
						getDatas();
						try {
							// An empty "[]" data array on a later page is handled like an unsuccessful
							// response: loaded rows stay visible, otherwise the empty notice shows.
							if (response.optBoolean("success") && (page == 1 || !response.optString("data").equals("[]"))) {
								// Gson maps the whole response onto OrderListInfo, and getData
								// yields this page's rows.
								Gson gson = new Gson();
								orderListInfo = gson.fromJson(response.toString(), OrderListInfo.class);
								list = orderListInfo.getData();
								// 首页重新加载时清空已缓存的订单，保持与列表项位置一致
								if (page == 1) {
									list_all.clear();
								}
								// Rows are added to list_all before the display choice, keeping it
								// aligned with what the adapter holds after setDate below.
								list_all.addAll(list);

								// Rows present: show the list and create and attach the adapter
								// the first time only. Page 1 then replaces the adapter's rows and
								// later pages append to them.
								if (list != null && list.size() > 0) {
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);

									if (adapter == null) {
										// The fragment is passed as click listener, so title and
										// row taps reach widgetClick with the row index as tag.
										adapter = new OrderListAdapter(context, AttractionsPaymentOrderFragemt.this);
										plv_list.setAdapter(adapter);
									}

									adapter.setDate(list, page);

								} else if (list_all.size() > 0) {
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
									Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
								} else {
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
									error_text.setText("您没有此类订单，请先去预订！");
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
							// Any exception while parsing or updating views gets the same
							// fallback: loaded rows stay visible, otherwise the empty notice
							// shows.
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

					// Network or HTTP failure with a text body. It logs the body, ends the pull
					// and applies the same keep-or-empty fallback; no toast is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

					// JSON error bodies are routed to the text overload. A null body becomes the
					// string "null".
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * Left empty. onCreateView calls it after findViewById, and loading starts from onResume or
	 * refresh.
	 */
	@Override
	protected void init() {
	}

	/**
	 * Handles taps on a row's title area and body. Both carry the row index as tag, set in
	 * getView, and that index is used on list_all because it matches the adapter's rows.
	 */
	@Override
	protected void widgetClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_rl:
			position = (Integer) v.getTag();
			// The title area opens the attraction's detail screen by attraction id.
			OrderList model_title = list_all.get(position);
			intent.setClass(context, ScenicDetailActivity.class);
			intent.putExtra("id", model_title.getAttractionId());
			context.startActivity(intent);
			break;

		case R.id.order_item_ll:
			// The row body opens the order detail for result with request code 0. It passes the
			// row position and this fragment's status.
			position = (Integer) v.getTag();
			OrderList model_order = list_all.get(position);
			intent.setClass(context, OrderDetailActivity.class);
			intent.putExtra("orderId", model_order.getId());
			intent.putExtra("position", position);
			intent.putExtra("status", status);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter for order rows. As a non-static inner class it can call the fragment's
	 * startActivityForResult and update. Its list must stay index-aligned with list_all.
	 */
	class OrderListAdapter extends BaseAdapter {

		/**
		 * Shadows the fragment's context inside the adapter and its listeners. The button handlers
		 * cast it to Activity for transitions, so it must be an Activity.
		 */
		private Context context = null;

		private LayoutInflater inflater;

		/**
		 * Receives title and body taps; the fragment is passed here.
		 */
		private View.OnClickListener clickListener;

		protected ImageLoader imageLoader;

		public OrderListAdapter(Context context, View.OnClickListener clickListener) {
			this.context = context;
			this.clickListener = clickListener;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageLoader.getInstance();
		}

		/**
		 * Rows on display. On page 1 the field is pointed at the caller's list object itself, so
		 * later appends and removals change that object too.
		 */
		private List<OrderList> list = new ArrayList<OrderList>();

		/**
		 * Example: page 1 with 10 rows makes that 10-row list the field after the old one is
		 * cleared. Page 2 with 10 more appends them, giving 20 rows, matching list_all.
		 */
		public void setDate(List<OrderList> list, int page) {
			if (page == 1) {
				this.list.clear();
				this.list = list;
			} else {
				this.list.addAll(list);
			}

			this.notifyDataSetChanged();
		}

		/**
		 * Removes by index through the int overload of remove, then redraws so getView re-tags
		 * every row with its shifted position.
		 */
		public void removeAndUpdateDate(int removeNumber) {
			if (list != null) {
				list.remove(removeNumber);
			}
			this.notifyDataSetChanged();
		}

		public List<OrderList> getListData() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		 * Reuses a recycled row through ProductHolder, fills text and images from the OrderList,
		 * and sets the action buttons from btns. It re-tags title and body with the current
		 * position on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item, null);
				holder = new ProductHolder();

				holder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
				holder.order_item_ll = (LinearLayout) convertView.findViewById(R.id.order_item_ll);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.order_pic = (RoundImageView) convertView.findViewById(R.id.order_pic);
				holder.money = (TextView) convertView.findViewById(R.id.money);

				holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
				holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}

			final OrderList orderList = list.get(position);
			if (orderList != null) {
				holder.tv_name.setText(orderList.getAttractionName());
				holder.order_state.setText(orderList.getStatusName());
				// parseColor accepts forms such as #RRGGBB or a named colour. Any other status
				// colour string throws out of getView.
				holder.order_state.setTextColor(Color.parseColor(orderList.getStatusNameColor()));
				// Both images fall back to a local placeholder drawable through the loader
				// options.
				imageLoader.displayImage(orderList.getAttractionCover(), holder.order_pic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
				imageLoader.displayImage(orderList.getCategoryIcon(), holder.icon, ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
				holder.info.setText(orderList.getTicketName());
				holder.date.setText(orderList.getTime1());
				holder.order_time.setText(orderList.getTime2());
				holder.number.setText("数量：" + orderList.getBuyNum());
				holder.money.setText("金额：" + "¥" + orderList.getTotalPrice());

				// One code shows only btn2, with btn1 made INVISIBLE so it keeps its space. Two
				// codes fill btn1 from the first and btn2 from the second. No codes hide both
				// buttons.
				List<String> btns = orderList.getBtns();
				System.out.println("btns-->" + btns);
				if (btns != null && btns.size() > 0) {
					if (btns.size() == 1) {
						for (int i = 0; i < btns.size(); i++) {
							holder.btn1.setVisibility(View.INVISIBLE);
							holder.btn2.setVisibility(View.VISIBLE);
							// Seven codes map to fixed labels: delete, cancel, pay, detail,
							// refundSchedule, bookAgain and applyRefund become delete order,
							// cancel order, pay now, view details, refund progress, book again and
							// apply for refund.
							if (btns.get(0).equals("delete")) {
								holder.btn2.setText("删除订单");
							} else if (btns.get(0).equals("cancel")) {
								holder.btn2.setText("取消订单");
							} else if (btns.get(0).equals("pay")) {
								holder.btn2.setText("立即支付");
							} else if (btns.get(0).equals("detail")) {
								holder.btn2.setText("查看详情");
							} else if (btns.get(0).equals("refundSchedule")) {
								holder.btn2.setText("退款进度");
							} else if (btns.get(0).equals("bookAgain")) {
								holder.btn2.setText("再次预订");
							} else if (btns.get(0).equals("applyRefund")) {
								holder.btn2.setText("申请退款");
							}
						}
					} else if (btns.size() == 2) {
						holder.btn1.setVisibility(View.VISIBLE);
						holder.btn2.setVisibility(View.VISIBLE);
						for (int i = 0; i < btns.size(); i++) {
							// In the two-button case, the first code labels btn1 and the second
							// code, checked below, labels btn2.
							if (btns.get(0).equals("delete")) {
								holder.btn1.setText("删除订单");
							} else if (btns.get(0).equals("cancel")) {
								holder.btn1.setText("取消订单");
							} else if (btns.get(0).equals("pay")) {
								holder.btn1.setText("立即支付");
							} else if (btns.get(0).equals("detail")) {
								holder.btn1.setText("查看详情");
							} else if (btns.get(0).equals("refundSchedule")) {
								holder.btn1.setText("退款进度");
							} else if (btns.get(0).equals("bookAgain")) {
								holder.btn1.setText("再次预订");
							} else if (btns.get(0).equals("applyRefund")) {
								holder.btn1.setText("申请退款");
							}

							if (btns.get(1).equals("delete")) {
								holder.btn2.setText("删除订单");
							} else if (btns.get(1).equals("cancel")) {
								holder.btn2.setText("取消订单");
							} else if (btns.get(1).equals("pay")) {
								holder.btn2.setText("立即支付");
							} else if (btns.get(1).equals("detail")) {
								holder.btn2.setText("查看详情");
							} else if (btns.get(1).equals("refundSchedule")) {
								holder.btn2.setText("退款进度");
							} else if (btns.get(1).equals("bookAgain")) {
								holder.btn2.setText("再次预订");
							} else if (btns.get(1).equals("applyRefund")) {
								holder.btn2.setText("申请退款");
							}
						}
					}

					// The labels are read back after being set and become the action keys for the
					// click handlers. Changing a label text here must be matched in the handlers'
					// comparisons.
					final String btn1_str = holder.btn1.getText().toString();
					final String btn2_str = holder.btn2.getText().toString();

					holder.btn1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Delete and cancel both ask for confirmation first. Only the positive
							// button sends the request, passing this row's position so the row can
							// be removed afterwards.
							if (btn1_str.equals("删除订单") || btn1_str.equals("取消订单")) {

								final DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
								if (btn1_str.equals("删除订单")) {
									builder.setMessage("确定要删除订单吗？");
								} else {
									builder.setMessage("确定要取消订单吗？");
								}
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (btn1_str.equals("删除订单")) {
											deleteOrder(OrderListAdapter.this.context, orderList, position);
										} else {
											cancelOrder(OrderListAdapter.this.context, orderList, position);
										}
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else if (btn1_str.equals("立即支付")) {
								// Pay opens the order confirmation screen with the order id in a
								// bundle. Each launch in these handlers then slides left with the
								// push animations, which needs the context to be an Activity.
								Bundle bundle = new Bundle();
								bundle.putString("id", orderList.getId());
								Intent intent = new Intent(OrderListAdapter.this.context, TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("查看详情")) {
								Intent intent = new Intent(OrderListAdapter.this.context, OrderDetailActivity.class);
								// The second "status" put replaces the first because extras are
								// keyed by name, so the detail screen receives the fragment's
								// status field. The screen is started for result through the
								// fragment.
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("orderId", orderList.getId());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								startActivityForResult(intent, 0);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("退款进度")) {
								Intent intent = new Intent(OrderListAdapter.this.context, RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("再次预订")) {
								// Book again passes the ticket id, not the order id, to the edit
								// screen.
								Intent intent = new Intent(OrderListAdapter.this.context, OrderEditActivity.class);
								intent.putExtra("id", orderList.getTicketId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn1_str.equals("申请退款")) {
								Intent intent = new Intent(OrderListAdapter.this.context, ApplyRefundActivity.class);
								intent.putExtra("id", orderList.getId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});

					holder.btn2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Dispatches on btn2's own label in the same way as btn1's handler.
							if (btn2_str.equals("删除订单") || btn2_str.equals("取消订单")) {

								final DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
								if (btn2_str.equals("删除订单")) {
									builder.setMessage("确定要删除订单吗？");
								} else {
									builder.setMessage("确定要取消订单吗？");
								}
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (btn2_str.equals("删除订单")) {
											deleteOrder(OrderListAdapter.this.context, orderList, position);
										} else {
											cancelOrder(OrderListAdapter.this.context, orderList, position);
										}
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else if (btn2_str.equals("立即支付")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", orderList.getId());
								Intent intent = new Intent(OrderListAdapter.this.context, TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("查看详情")) {
								Intent intent = new Intent(OrderListAdapter.this.context, OrderDetailActivity.class);
								intent.putExtra("orderId", orderList.getId());
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								startActivityForResult(intent, 0);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("退款进度")) {
								Intent intent = new Intent(OrderListAdapter.this.context, RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("再次预订")) {
								Intent intent = new Intent(OrderListAdapter.this.context, OrderEditActivity.class);
								intent.putExtra("id", orderList.getTicketId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if (btn2_str.equals("申请退款")) {
								Intent intent = new Intent(OrderListAdapter.this.context, ApplyRefundActivity.class);
								intent.putExtra("id", orderList.getId());
								OrderListAdapter.this.context.startActivity(intent);
								((Activity) OrderListAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
				} else {
					// With no codes, both buttons leave the layout, and GONE views receive no
					// taps.
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
			}
			// Tags are reset on every bind, so widgetClick reads the row's current index even for
			// a recycled view.
			holder.title_rl.setOnClickListener(clickListener);
			holder.title_rl.setTag(position);
			holder.order_item_ll.setOnClickListener(clickListener);
			holder.order_item_ll.setTag(position);
			return convertView;

		}

		// 取消订单
		private void cancelOrder(final Context context, final OrderList item, final int position) {
			// Sends a PUT to me/orders/{id}/cancelling with no parameters. On a success flag it
			// shows the server message, stores the position globally and calls update with
			// "cancle", which must match the spelling update checks.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>(); // 请求参数
			mAsyncHttpHelper.put(context, new StringBuilder(String.valueOf(GlobalConfig.BASE_URL)).append("me/orders/").append(item.getId()).append("/cancelling").toString(), map, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (response.optBoolean("success")) {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							GlobalConfig.orderlist_position = position;
							update("cancle");
						} else {
							// A server refusal shows the server's own message and leaves the list
							// unchanged.
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception in handling falls back to a generic cancel-failed toast.
						Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// JSON error bodies go to the text overload, which shows the same toast.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
		}

		// 删除订单
		private void deleteOrder(final Context context, final OrderList item, final int position) {
			// Sends a DELETE to me/orders/{id}. On a success flag it stores the position globally
			// and calls update with "delete", which removes the row locally.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>(); // 请求参数
			mAsyncHttpHelper.delete(context, new StringBuilder(String.valueOf(GlobalConfig.BASE_URL)).append("me/orders/").append(item.getId()).toString(), map, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (response.optBoolean("success")) {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							GlobalConfig.orderlist_position = position;
							update("delete");
						} else {
							// A server refusal shows its message and keeps the row.
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// JSON error bodies go to the text overload and its delete-failed toast.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip the lookups.
		 */
		public final class ProductHolder {
			TextView btn1;
			TextView btn2;
			TextView date, order_time, number, money, tv_name, order_state;
			ImageView icon;
			TextView info;
			RoundImageView order_pic;
			RelativeLayout title_rl;
			LinearLayout order_item_ll;
		}
	}

	/**
	 * Reads the index of the affected row from GlobalConfig.orderlist_position, set by the request
	 * callbacks. It removes that row from the adapter and from list_all together to keep indexes
	 * aligned. Example: with 3 rows, deleting index 1 leaves 2, and the former index 2 becomes 1.
	 */
	protected void update(String method) {
		if (method.equals("cancle")) {
			// A cancel with status 1 removes the row locally. With any other status the list is
			// reloaded from page 1.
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
			// Any method other than "cancle" removes the row locally, then shows the list or the
			// empty notice.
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
	 * Fetches me/index and broadcasts orderNumWaitToPay under the action
	 * com.elvirix.att_redpoint. Nothing is sent when the value is missing or empty, and failures
	 * are ignored.
	 */
	private void getDatas() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>(); // 请求参数
		mAsyncHttpHelper.get(context, new StringBuilder(String.valueOf(GlobalConfig.BASE_URL)).append("me/index").toString(), map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					if (response.optBoolean("success")) {
						// data is read as a string and parsed again. A missing data field gives an
						// empty string, so the constructor throws, the exception is caught below
						// and nothing is sent.
						JSONObject json = new JSONObject(response.optString("data"));
						if (json.optString("orderNumWaitToPay") != null && !json.optString("orderNumWaitToPay").equals("")) {
							Intent intent = new Intent();
							intent.putExtra("orderNumWaitToPay", json.optString("orderNumWaitToPay"));
							// 广播待付款订单数量
							intent.setAction("com.elvirix.att_redpoint");
							context.sendBroadcast(intent);
						}

					}
					// Logs the response body whenever the call succeeds, whether or not the
					// success flag is set.
					APPLogger.i("MyFragment===", response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume from the first page, so returning from the detail,
		// payment or refund screens shows fresh data.
		if (InternetUtil.checkNet(context)) {
			// The spinner shows alone until the list callback chooses the list or the empty
			// notice.
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			// 加载数据
			page = 1;
			getOrderListData();

		} else {
			// Offline: no request is sent, and the network message replaces any rows still held in
			// list_all and the adapter.
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

	}

	/**
	 * Runs the same first-page reload as onResume, for callers outside the lifecycle. It touches
	 * the views directly, so findViewById must already have run.
	 */
	public void refresh() {
		if (InternetUtil.checkNet(context)) {
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			// 加载数据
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
