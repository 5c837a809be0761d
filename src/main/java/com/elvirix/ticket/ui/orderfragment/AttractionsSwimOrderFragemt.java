/*
 * Shows one category of the user's orders (query status 8, category 1) as a paged pull-to-refresh
 * list, fetched from the "me/orders" endpoint ten rows at a time. A request starts from onResume,
 * refresh() or a pull gesture, and its callback merges the page into list_all and hands it to
 * OrderListAdapter, or rolls the page number back and switches between the list, the loading
 * spinner and the empty-view message. The adapter builds each row and turns the server's button
 * codes into up to two labelled action buttons. Cancel and delete send a request; on success they
 * store the row index in GlobalConfig.orderlist_position and call update(), which drops that row
 * from both the adapter's list and list_all or reloads page one. findViewById must run before any
 * request, because every callback touches the views it looks up.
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
 * Lint's check on fragment constructors is suppressed because this fragment is built with a
 * Context argument instead of only a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class AttractionsSwimOrderFragemt extends BaseFragment implements
		View.OnClickListener {

	
	/**
	 * Created lazily by the first non-empty page in getOrderListData and reused afterwards, so
	 * null means no rows have been shown yet.
	 */
	private OrderListAdapter adapter;
	private PullToRefreshListView plv_list;
	/**
	 * One-based page number sent with each request; a header pull sets it to 1, a footer pull adds
	 * one, and an empty or failed later page takes it back by one.
	 */
	private int page = 1;
	private LinearLayout ll_empty;
	private TextView error_text;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	/**
	 * Holds the most recently parsed response; only its data list is read.
	 */
	private OrderListInfo orderListInfo = null;
	/**
	 * Rows from the most recent page only; each successful response replaces it.
	 */
	List<OrderList> list = new ArrayList<OrderList>(); 
	/**
	 * Every row loaded since the last page-one request, in display order; widgetClick and update
	 * index into it with row positions, so it must stay aligned with the adapter's own list.
	 */
	List<OrderList> list_all = new ArrayList<OrderList>(); 
	private Context context;
	/**
	 * Compared with 1 in update and passed to the detail screen; nothing in this class assigns it,
	 * so it stays 0.
	 */
	private int status;
	private CircularProgress loading;
	
	/**
	 * Keeps the context used later for requests, toasts, dialogs and starting activities.
	 */
	public AttractionsSwimOrderFragemt(Context context) {
		super(context);
		this.context=context;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		mView = inflater.inflate(R.layout.fragment_attraction_all_order_list,
				null);
		// Views are looked up before init and before any request, since every network callback
		// sets their visibility.
		findViewById();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		loading=(CircularProgress)findViewById(R.id.frg_att_loading);
		ll_empty=(LinearLayout)findViewById(R.id.frg_att_ll_empty);
		plv_list=(PullToRefreshListView)findViewById(R.id.frg_att_plv_list);
		error_text=(TextView)findViewById(R.id.frg_att_error_text);
		// BOTH enables the header pull (reload) and the footer pull (next page) handled by the
		// listener below.
		plv_list.setRefreshing(false);
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		
		// The listener picks the page from the side being pulled, then requests it; for example,
		// with page at 2 a footer pull asks for page 3, while a header pull from any page asks for
		// page 1.
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			  @Override  
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {  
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
	 * Fetches one page of orders and then updates list_all, the adapter and the visible view;
	 * every outcome ends the pull animation and shows either the list or the empty view.
	 */
	private void getOrderListData() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// The page number and page size go out as strings; the server's page size of 10 is fixed
		// here.
		map.put("page", page+"");
		map.put("perPageCount", "10");
		// Fixed filters select this tab's orders; the host differs from the cancel and delete
		// calls, which use BASE_URL.
		map.put("status", "8");
		map.put("category", "1");
		mAsyncHttpHelper.get(context, GlobalConfig.AIR_BASE_TEST + "me/orders",
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Ending the refresh animation first means it stops whatever branch the
						// response takes.
						plv_list.onRefreshComplete();
						try {
							// A response without a true success flag takes the else branch, just
							// as a missing flag would.
							if (response.optBoolean("success")) {
								Gson gson = new Gson();
								orderListInfo = gson.fromJson(
										response.toString(), OrderListInfo.class);
								list = orderListInfo.getData();
								// A page-one result replaces everything, so a header pull or
								// resume does not duplicate rows already in list_all.
								if (page == 1) {
									list_all.clear();
								}
								list_all.addAll(list);
								if (list != null && list.size() > 0) {
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
									// The adapter is attached only once; later pages reach it
									// through setDate.
									if(adapter==null){
										adapter = new OrderListAdapter(context, AttractionsSwimOrderFragemt.this);
										plv_list.setAdapter(adapter);
									}
									// setDate replaces the adapter's rows when page is 1 and
									// appends them otherwise, matching what was just done to
									// list_all.
									adapter.setDate(list, page);
								}else{
									// An empty later page rolls the counter back so the next
									// footer pull asks for the same page again; for example, a
									// pull to page 3 with no rows leaves page at 2.
									if (page > 1) page--;
									// Rows already loaded stay on screen with a "no more data"
									// toast; with none, the empty view and its no-orders message
									// are shown.
									if(list_all.size()>0){
										loading.setVisibility(View.GONE);
										plv_list.setVisibility(View.VISIBLE);
										ll_empty.setVisibility(View.GONE);
										Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
									}else{
										loading.setVisibility(View.GONE);
										plv_list.setVisibility(View.GONE);
										ll_empty.setVisibility(View.VISIBLE);
										error_text.setText("您没有此类订单，请先去预订！");
									}
								}
							}else{
								// A server-reported failure keeps whatever rows are loaded and,
								// like an empty page, undoes the page increment.
								if (page > 1) page--;
								if(list_all.size()>0){
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
								}else{
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
									error_text.setText("您没有此类订单，请先去预订！");
								}
							}
						} catch (Exception e) {
							// Any exception while parsing or merging is handled like a server
							// failure: page rolled back, list or empty view chosen by list_all's
							// size.
							e.printStackTrace();
							if (page > 1) page--;
							if(list_all.size()>0){
								loading.setVisibility(View.GONE);
								plv_list.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
							}else{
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
						// Transport or HTTP failures log the body, stop the pull animation and
						// restore the page number, leaving loaded rows visible.
						APPLogger.i("err", responseString);
						plv_list.onRefreshComplete();
						if (page > 1) page--;
						if(list_all.size()>0){
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
						}else{
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("您没有此类订单，请先去预订！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// The JSON-body failure variant forwards to the string variant;
						// String.valueOf turns a null body into the text "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
	
	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@Override
	protected void widgetClick(View v) {
		// Row title and body views carry their row position as a tag, set in getView, which is
		// read back here to find the order in list_all.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_rl:	
			position = (Integer)v.getTag();
			OrderList orderList = list_all.get(position);
			// The title area opens the attraction's detail page, keyed by the order's attraction
			// id.
			intent.setClass(context, ScenicDetailActivity.class);
			intent.putExtra("id", orderList.getAttractionId());
			context.startActivity(intent);
			break;
		case R.id.order_item_ll:
			position = (Integer)v.getTag();
			orderList = list_all.get(position);
			 // The row body opens the order detail with request code 0, passing the row position
			 // and this fragment's status.
			 intent = new Intent(context, OrderDetailActivity.class);
			 intent.putExtra("orderId", orderList.getId());
			 intent.putExtra("position", position);
			 intent.putExtra("status", status);
					startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}


	/**
	 * 初始化
	 */
	@Override
	protected void init() {

	}
	/**
	 * Last clicked row position, written by widgetClick.
	 */
	private int position;
	/**
	 * Called after a cancel or delete succeeds; GlobalConfig.orderlist_position must already hold
	 * the affected row, and the string "cancle" selects the cancel path while any other value is
	 * handled as a delete.
	 */
	protected void update(String cancle) {
		if(cancle.equals("cancle")){
			// A cancel removes the row locally only when status is 1; with status at 0, it reloads
			// page one so the row's new state comes from the server.
			if(status==1){
				// The adapter's list and list_all are separate lists after a second page arrives,
				// so both are trimmed at the same index to keep row positions in step.
				adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
				list_all.remove(GlobalConfig.orderlist_position);
				if (list_all.size() > 0) {
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
				}else{
					loading.setVisibility(View.GONE);
					plv_list.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("您没有此类订单，请先去预订！");
				}
			}else{
				// Resetting to page 1 makes the reload replace list_all and the adapter rows
				// instead of appending.
				page = 1;
				getOrderListData();
			}
		}else{
			// A delete always removes the row locally, then picks the list or the empty view by
			// how many rows remain.
			adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
			list_all.remove(GlobalConfig.orderlist_position);
			if (list_all.size() > 0) {
				loading.setVisibility(View.GONE);
				plv_list.setVisibility(View.VISIBLE);
				ll_empty.setVisibility(View.GONE);
			}else{
				loading.setVisibility(View.GONE);
				plv_list.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("您没有此类订单，请先去预订！");
			}
		}
	}
	
	@Override
	public void onResume() {
        // The spinner, list and empty view are switched before the request, so the callback
        // decides which one is shown in the end.
        super.onResume();
        // Each time the fragment resumes, it shows the spinner and requests the first page
        // again; with no network, it shows the error text instead.
        if(InternetUtil.checkNet(context)){
        	loading.setVisibility(View.VISIBLE);
        	plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();
	        
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}


	/**
	 * Same reload as onResume, for callers outside the fragment: page-one request when online,
	 * network error text otherwise.
	 */
	public void refresh() {
		if(InternetUtil.checkNet(context)){
			loading.setVisibility(View.VISIBLE);
        	plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();
	        
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
		
	}



	
	/**
	 * Renders order rows from its own list and turns each order's button codes into at most two
	 * action buttons with click handlers.
	 */
	class OrderListAdapter extends BaseAdapter {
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
			TextView btn1, btn2;

		}

		/**
		 * Context for inflating rows, dialogs, toasts and starting activities; it is cast to
		 * Activity for transition animations.
		 */
		private Context context;
		private LayoutInflater inflater;
		private List<OrderList> list = new ArrayList<OrderList>();
		/**
		 * Receives clicks on each row's title and body; the fragment passes itself, so these reach
		 * widgetClick.
		 */
		private View.OnClickListener clickListener;
		protected ImageLoader imageLoader;
		public OrderListAdapter(Context context,
		View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		}

		/**
		 * 更新列表
		 * 
		 * @param list
		 * @param index
		 */
		public void setDate(List<OrderList> list, int index) {
			// For page 1 the adapter adopts the caller's list object itself; later pages copy
			// their rows onto the end of whatever list it holds.
			if (index == 1) {
				this.list.clear(); // 清除原有数据
				this.list = list;
			} else {
				this.list.addAll(list); // 将新的数据加入
			}
			notifyDataSetChanged();
		}

		/**
		 * removeNumber must be a valid index into the current list, or List.remove throws.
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

		@Override
		public Object getItem(int arg) {
			// Returns the position itself rather than the order object.
			return arg;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rows are recycled through a holder kept in the view's tag, so every field set in one
		 * branch must be set again for other rows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ProductHolder holder = null;
			// A new row is inflated and its child views are looked up once; recycled rows reuse
			// the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item,
						null);
				holder = new ProductHolder();
				holder.title_rl = (RelativeLayout) convertView
						.findViewById(R.id.title_rl);
				holder.order_item_ll = (LinearLayout) convertView
						.findViewById(R.id.order_item_ll);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				holder.order_pic = (RoundImageView) convertView
						.findViewById(R.id.order_pic);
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
				// The status colour string must be in a form Color.parseColor accepts, such as
				// "#RRGGBB", or it throws.
				holder.order_state.setTextColor(Color.parseColor(orderList.getStatusNameColor()));
				// Cover and category icon are loaded by URL, with placeholder drawables shown
				// until or unless the image loads.
				imageLoader.displayImage(
						orderList.getAttractionCover(), holder.order_pic,
						ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
				imageLoader.displayImage(
						orderList.getCategoryIcon(), holder.icon,
						ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
				holder.info.setText(orderList.getTicketName());
				holder.date.setText(orderList.getTime1());
				holder.order_time.setText(orderList.getTime2());
				holder.number.setText("数量：" + orderList.getBuyNum());
				holder.money.setText("金额：¥" + orderList.getTotalPrice());
				// Button codes from the server; one code uses only the right-hand button, two
				// codes use both.
				final List<String> btns = orderList.getBtns();
				System.out.println("btns-->" + btns);
				if (btns != null && btns.size() > 0) {
					if(btns.size()==1){
						for (int i = 0; i < btns.size(); i++) {
							// btn1 is made INVISIBLE rather than GONE, so the single button keeps
							// its right-hand place in the row.
							holder.btn1.setVisibility(View.INVISIBLE);
							holder.btn2.setVisibility(View.VISIBLE);
							// Each known code maps to a fixed label; an unrecognised code leaves
							// whatever text the recycled button last had.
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
					}else if(btns.size()==2){
						// recycled rows may have hidden buttons
						holder.btn1.setVisibility(View.VISIBLE);
						holder.btn2.setVisibility(View.VISIBLE);
						for (int i = 0; i < btns.size(); i++) {
							// The first code labels btn1 and the second labels btn2.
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
					// Labels are read back from the buttons, and the click handlers below branch
					// on these label strings, so each label here must match the strings tested
					// there exactly.
					final String btn1_str=holder.btn1.getText().toString();
					final String btn2_str=holder.btn2.getText().toString();
					// Delete and cancel ask for confirmation first; every other label starts the
					// matching screen at once.
					holder.btn1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (btn1_str.equals("删除订单")
									|| btn1_str.equals("取消订单")) {
								DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
										context);

								// The dialog message follows the label, and the confirm button
								// runs the matching request for this row's order and position.
								if (btn1_str.equals("删除订单")) {
									builder.setMessage("确定要删除订单吗？");
								} else {
									builder.setMessage("确定要取消订单吗？");
								}
								builder.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The dialog is closed before the request starts;
												// the result is reported later by a toast.
												dialog.dismiss();
												if (btn1_str.equals("删除订单")) {
													deleteOrder(context, orderList,	position);
												} else {
													cancelOrder(context, orderList, position);
												}
											}
										});
								builder.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
								} else if (btn1_str.equals("立即支付")) {
								// Payment opens the order confirmation screen with the order id in
								// a bundle, followed by a left-slide transition that needs the
								// context to be an Activity.
								Bundle bundle = new Bundle();
								bundle.putString("id", orderList.getId());
								Intent intent = new Intent(context,
										TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn1_str.equals("查看详情")) {
								Intent intent = new Intent(
										context,
										OrderDetailActivity.class);
								// The second "status" extra replaces the first, so the detail
								// screen receives the fragment's status field, not the order's own
								// status.
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("orderId", orderList.getId());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								// Started from the fragment with request code 0, matching the
								// row-body click in widgetClick.
								startActivityForResult(intent, 0);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn1_str.equals("退款进度")) {
								// Refund progress is looked up by order id.
								Intent intent = new Intent(
										context,
										RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn1_str.equals("再次预订")) {
								Intent intent = new Intent(context,
										OrderEditActivity.class);
								// Booking again is keyed by the ticket id, not the order id.
								intent.putExtra("id", orderList.getTicketId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn1_str.equals("申请退款")) {
								Intent intent = new Intent(context,
										ApplyRefundActivity.class);
								// The refund application screen receives the order id.
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
							}
						});

					// Same dispatch as btn1, driven by btn2's label.
					holder.btn2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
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
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Confirming runs delete or cancel for the order and
												// position captured when this row was bound.
												if (btn2_str.equals("删除订单")) {
													deleteOrder(context, orderList,	position);
												} else {
													cancelOrder(context, orderList, position);
												}
											}
										});
								builder.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {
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
								Intent intent = new Intent(context,
										TicketOrderConfirmActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn2_str.equals("查看详情")) {
								Intent intent = new Intent(
										context,
										OrderDetailActivity.class);
								intent.putExtra("orderId", orderList.getId());
								// As with btn1, the fragment's status overwrites the order's
								// status under the same key.
								intent.putExtra("status", orderList.getStatus());
								intent.putExtra("position", position);
								intent.putExtra("status", status);
								startActivityForResult(intent, 0);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn2_str.equals("退款进度")) {
								Intent intent = new Intent(
										context,
										RefundProgressActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn2_str.equals("再次预订")) {
								Intent intent = new Intent(context,
										OrderEditActivity.class);
								intent.putExtra("id", orderList.getTicketId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (btn2_str.equals("申请退款")) {
								Intent intent = new Intent(context,
										ApplyRefundActivity.class);
								intent.putExtra("id", orderList.getId());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					});
				} else {
					// With no codes both buttons are removed from the layout, not just hidden.
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
			}
			// Tags and listeners are set on every bind, so a recycled row reports its current
			// position to widgetClick.
			holder.title_rl.setOnClickListener(clickListener);
			holder.title_rl.setTag(position);
			holder.order_item_ll.setOnClickListener(clickListener);
			holder.order_item_ll.setTag(position);
			return convertView;
		}
			/**
			 * Sends a PUT to the order's "cancelling" path with no parameters; the server's
			 * message is shown as a toast whether or not it succeeds.
			 */
			private void cancelOrder(final Context context, final OrderList orderList, final int position) {
				AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
						.getInstance();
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
										// update reads it from GlobalConfig, not from an argument.
										GlobalConfig.orderlist_position = position;
										update("cancle");
									} else {
										Toast.makeText(context,
												response.optString("message"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A response that cannot be handled gets a fixed "cancel
									// failed" toast.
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
								// The JSON-body failure forwards to the string variant so both
								// show the same toast.
								onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
							}
						});
			}

			/**
			 * Sends a DELETE for the order's path; on success the row is dropped locally through
			 * update.
			 */
			private void deleteOrder(final Context context, final OrderList orderList, final int position) {
				AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
						.getInstance();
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
										// Any argument other than "cancle" makes update remove the
										// row at the stored position without reloading.
										update("delete");
									} else {
										Toast.makeText(context,
												response.optString("message"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A response that cannot be handled gets a fixed "delete
									// failed" toast, with the list left as it was.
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
								// Forwards to the string failure handler so both failure kinds
								// show the same message.
								onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
							}
						});
			}
		}
	}
