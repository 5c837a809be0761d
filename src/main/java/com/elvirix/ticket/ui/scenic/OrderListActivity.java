/*
 * Shows a paged, pull-to-refresh list of the user's scenic ticket orders, filtered by the status
 * that matches the title passed in by the launching screen, and lets each row cancel, delete, pay,
 * rebook, request a refund or open details. getOrderListData fetches pages from the me/orders
 * endpoint into list_all and hands each page to the inner OrderListAdapter. The two lists must
 * stay index-aligned, because row click tags index into list_all. Row actions either start other
 * screens or call cancelOrder and deleteOrder, whose success handlers store the row in
 * GlobalConfig.orderlist_position and then call update. Results from the order detail screen
 * arrive in onActivityResult, which either removes the row locally or reloads from page 1,
 * following the same rules as update.
 */
package com.elvirix.ticket.ui.scenic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.OrderList;
import com.elvirix.ticket.bean.scenic.OrderListInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.MainActivity;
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

public class OrderListActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private CircularProgress loading;
	private Context context;
	private TextView title_str,error_text;
	private LinearLayout ll_empty;
	/**
	 * Shared HTTP helper, assigned in initWidget; it is null until then, so getOrderListData must
	 * not run before initWidget.
	 */
	private AndroidAsyncHttpHelper mAsyncHttpHelper =null;
	private PullToRefreshListView plv_list;
	/**
	 * One-based page number sent to the server. A pull-down resets it to 1, a pull-up increments
	 * it, and failed requests roll it back.
	 */
	private int page=1;
	/**
	 * status is the server filter code derived from the title extra (0 all, 1 awaiting payment, 4
	 * awaiting travel, 8 visited); position holds the last tapped row index, read from a view tag.
	 */
	private int position,status;
	private ImageView back_btn;
	private OrderListInfo orderListInfo=null;
	/**
	 * Every order loaded so far across pages, in display order. Click handlers look rows up here
	 * by tag position, so its indexes must match the adapter's list.
	 */
	List<OrderList> list_all = new ArrayList<OrderList>();
	/**
	 * The most recent page parsed from a response; it is replaced on each successful fetch.
	 */
	List<OrderList> list = new ArrayList<OrderList>();
	private OrderListAdapter adapter;
	private boolean isFirst=true;
	private Intent intent=null;
	private OrderList orderList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initWidget();
	}

	public void initWidget() {
		// Shared static flag, set to 1 on entry; both back paths set it to 2 before returning to
		// MainActivity.
		MyApplication.changeFlag=1;
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		back_btn=(ImageView)findViewById(R.id.back_btn);
		title_str=(TextView)findViewById(R.id.title_str);
		ll_empty=(LinearLayout)findViewById(R.id.ll_empty);
		plv_list = (PullToRefreshListView)findViewById(R.id.plv_list);
		loading=(CircularProgress)findViewById(R.id.loading);
		ll_empty=(LinearLayout)findViewById(R.id.ll_empty);
		error_text=(TextView)findViewById(R.id.error_text);
		
		title_str.setText(getIntent().getStringExtra("title"));
		
		plv_list.setRefreshing(false);
		
		// Maps the title extra to the filter code. A title matching none of the four leaves status
		// at its default 0, the all-orders filter.
		if(getIntent().getStringExtra("title").equals("全部订单")){
			status=0;
		}else if(getIntent().getStringExtra("title").equals("待付款订单")){
			status=1;
		} else if(getIntent().getStringExtra("title").equals("待出游订单")){
			status=4;
		} else if(getIntent().getStringExtra("title").equals("已游玩订单")){
			status=8;
		}
		
		// A request is made only when a network is available. Otherwise the spinner and list are
		// hidden and the empty view shows a network error message.
		if (InternetUtil.checkNet(this)) {
			//如果网络正常
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getOrderListData();
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
		
		// BOTH enables pull-down from the header and pull-up from the footer; the listener below
		// checks which one is shown to choose the page.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with page at 3, a pull-down sets page to 1 and reloads from scratch,
				// while a pull-up requests page 4. The success handler clears list_all only when
				// page is 1.
				if(refreshView.isHeaderShown()){
					//pull down
            		page=1;
            	}else if(refreshView.isFooterShown()){
            		//pull up
            		page+=1;
            	}
				// Both pull directions reuse the same fetch; whether results replace or append
				// depends only on page.
				getOrderListData();
			}
		});
		
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Handles the back button and the two row areas whose listener the adapter sets to this
		// activity. The row cases read the row index from the view tag set in getView.
		switch (view.getId()) {
		case R.id.back_btn:
			// Back starts MainActivity explicitly before finishing, after setting the shared flag
			// to 2.
			MyApplication.changeFlag=2;
			Intent intent=new Intent();
			intent.setClass(OrderListActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_rl:
			// The tag is the adapter position, used as an index into list_all; tapping the title
			// opens the scenic spot's detail by attraction id.
			position=(Integer) view.getTag();
			OrderList orderList=list_all.get(position);
			intent=new Intent(context,ScenicDetailActivity.class);
			intent.putExtra("id",orderList.getAttractionId());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.order_item_ll:
			// Opens order detail for a result with request code 0, which onActivityResult handles.
			// The list's filter status is passed, not the order's own status.
			position=(Integer) view.getTag();
			orderList=list_all.get(position);
			intent=new Intent(context,OrderDetailActivity.class);
			intent.putExtra("orderId",orderList.getId());
			intent.putExtra("position",position);
			intent.putExtra("status", status);
			startActivityForResult(intent, 0);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	private void getOrderListData(){
		// Query parameters: page number, a fixed page size of 10, the status filter and category
		// 1, all sent as strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page+"");
		map.put("perPageCount", "10");
		map.put("status", status+"");//0所有   1待付款   4待出游  8已游玩
		map.put("category", "1");
		// The request is asynchronous; the handlers below update the views when it completes.
		mAsyncHttpHelper.get(
				this,GlobalConfig.BASE_URL+"me/orders", 
				map, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						// Ends the pull animation first, whatever the outcome, so the list does
						// not stay in the refreshing state.
						plv_list.onRefreshComplete();
						try {
							if(response.optBoolean("success")){
								Gson gson=new Gson();
								// The whole JSON response is mapped to OrderListInfo with Gson,
								// and its data field becomes the current page.
								orderListInfo=gson.fromJson(response.toString(), OrderListInfo.class);
								
								list=orderListInfo.getData();
								
								// A first-page result replaces everything loaded before, and later
								// pages append. Example: page 1 returns 10 rows and page 2 returns
								// 4, so list_all holds 14 rows in order.
								if(page==1){
									list_all.clear();
								}
								list_all.addAll(list);
								
								if(list!=null&&list.size()>0){
									loading.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
									if(adapter==null){
										adapter=new OrderListAdapter(context,OrderListActivity.this);
										plv_list.setAdapter(adapter);
									}
									// The adapter is created lazily on the first non-empty page
									// and keeps its own list. setDate with page 1 replaces that
									// list and higher pages append, mirroring list_all.
									adapter.setDate(list, page);
								}else{
									// An empty page after earlier pages keeps the list on screen
									// and only shows a "no more data" toast. page is not rolled
									// back here, so it stays at the empty page's number and the
									// next pull-up asks for the one after it.
									if(list_all.size()>0){
										loading.setVisibility(View.GONE);
										plv_list.setVisibility(View.VISIBLE);
										ll_empty.setVisibility(View.GONE);
										Toast.makeText(context, "没有更多数据了", 0).show();
									}else{
										loading.setVisibility(View.GONE);
										plv_list.setVisibility(View.GONE);
										ll_empty.setVisibility(View.VISIBLE);
										error_text.setText("您没有此类订单，请先去预订！");
									}
									
								}
							}else{
								// A success false response undoes the pull-up increment, so a
								// retry asks for the same page; for example, a failed page 3
								// leaves page at 2. page never drops below 1.
								if(page>1){
									page-=1;
								}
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
							// Any exception while parsing or updating lands here. The screen shows
							// the list if earlier rows exist and the empty message otherwise; page
							// is not rolled back on this path.
							e.printStackTrace();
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
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// On transport or HTTP failure, this ends the refresh and rolls back page
						// like the success false branch. It then shows the list or the empty view
						// depending on whether rows remain.
						plv_list.onRefreshComplete();
						if(page>1){
							page-=1;
						}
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
						// The JSON-error overload forwards to the string overload, so both failure
						// kinds share one handling path.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
		});
	}
	
	/**
	 * Called from the adapter's cancel and delete callbacks after they store the affected row in
	 * GlobalConfig.orderlist_position. The flag is "cancle" for a cancel, and any other value is
	 * treated as a delete.
	 */
	protected void update(String flag) {
		if(flag.equals("cancle")){//取消订单
			// Under the awaiting-payment filter a cancelled order no longer belongs, so its row is
			// removed from the adapter and from list_all at the same index. Under other filters
			// the list is reloaded from page 1 so it reflects the server's new state.
			if(status==1){
				adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
				// Removing at the same index from both lists keeps them aligned, and later rows
				// shift down by one. Example: removing index 2 of 5 rows leaves 4, and the old
				// index 3 is now index 2.
				list_all.remove(GlobalConfig.orderlist_position);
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
			}else{
				page=1;
				getOrderListData();
			}
		}else{//删除订单
			// A deleted order is removed locally under every filter, with no reload.
			adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
			list_all.remove(GlobalConfig.orderlist_position);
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

	//返回键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so repeats from a held key are ignored. Like
		// the back button, it opens MainActivity and finishes.
		if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount()==0) {
			MyApplication.changeFlag=2;
			Intent intent=new Intent();
			intent.setClass(OrderListActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// The event is still passed to the superclass after the screen switch.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计SDK
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 统计SDK
		StatService.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the order detail launch, and -1 is Activity.RESULT_OK. The row index
		// comes from GlobalConfig.orderlist_position, not from the result intent.
		if(requestCode==0&&resultCode==-1){
			String flag=data.getStringExtra("flag");
			// This local, read from the result with -1 as the default, hides the status field; the
			// branches below compare it, not the list's filter.
			int status=data.getIntExtra("status", -1);
			if(flag.equals("cancle")){//取消订单
				if(status==1){
					adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
					list_all.remove(GlobalConfig.orderlist_position);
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
				}else{
					page=1;
					getOrderListData();
				}
			}else if(flag.equals("refund")){//申请退款
				// A refund request with status 4 removes the row locally; any other status
				// refetches page 1.
				if(status==4){
					adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
					list_all.remove(GlobalConfig.orderlist_position);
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
				}else{
					page=1;
					getOrderListData();
				}
			}else{//删除订单
				// Any flag other than cancel or refund is treated as a delete and removes the row.
				adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
				list_all.remove(GlobalConfig.orderlist_position);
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
	}
	
	/**
	 * Adapter for the order rows. It binds each OrderList into a recycled order_item view and
	 * wires the row's two action buttons by their labels.
	 */
	class OrderListAdapter extends BaseAdapter{
		/**
		 * Row data. After a page-1 setDate this is the very list instance that was passed in, so
		 * later pages are appended to that instance.
		 */
		private List<OrderList> list=new ArrayList<OrderList>();
		private LayoutInflater inflater;
		protected ImageLoader imageLoader;
		private Context context;
		/**
		 * Set to the activity, which receives clicks on each row's title and body areas.
		 */
		private android.view.View.OnClickListener clickListener;

		public OrderListAdapter(Context context, View.OnClickListener clickListener) {
			super();
			this.context = context;
			this.clickListener = clickListener;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageLoader.getInstance();
		}

		/**
		 * Page 1 clears the current list and then adopts the new one; any other page appends.
		 * notifyDataSetChanged makes the ListView rebind its visible rows.
		 */
		public void setDate(List<OrderList> list,int page) {
			if (page == 1) {
				this.list.clear();
				this.list= list;
			} else {
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		/**
		 * removeNumber is a row index. An index out of range makes List.remove throw
		 * IndexOutOfBoundsException.
		 */
		public void removeAndUpdateDate(int removeNumber) {
			if(this.list != null){
				this.list.remove(removeNumber);
			}
			notifyDataSetChanged();
		}
		
		public List<OrderList> getListData(){
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not the OrderList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ProductHolder holder;
			// View holder pattern: a new row view caches its child views in a ProductHolder stored
			// as its tag, and recycled views reuse it. Every value set below must therefore be set
			// for each row, or the row shows another order's values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item, null);
				holder = new ProductHolder();
				holder.title_rl=(RelativeLayout) convertView.findViewById(R.id.title_rl);
				holder.order_item_ll=(LinearLayout) convertView.findViewById(R.id.order_item_ll);
				holder.icon=(ImageView) convertView.findViewById(R.id.icon);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.order_state=(TextView) convertView.findViewById(R.id.order_state);
				holder.info=(TextView) convertView.findViewById(R.id.info);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.order_time=(TextView) convertView.findViewById(R.id.order_time);
				holder.number=(TextView) convertView.findViewById(R.id.number);
				holder.order_pic=(RoundImageView) convertView.findViewById(R.id.order_pic);
				holder.money=(TextView) convertView.findViewById(R.id.money);
				holder.btn1=(TextView) convertView.findViewById(R.id.btn1);
				holder.btn2=(TextView) convertView.findViewById(R.id.btn2);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder)convertView.getTag();
			}
			
			final OrderList orderList = list.get(position);
			if(orderList!=null){
				
				holder.tv_name.setText(orderList.getAttractionName());
				holder.order_state.setText(orderList.getStatusName());
				// Color.parseColor needs a colour string such as "#RRGGBB" and throws
				// IllegalArgumentException otherwise.
				holder.order_state.setTextColor(Color.parseColor(orderList.getStatusNameColor()));
				// Both images load asynchronously through the shared ImageLoader, using the
				// placeholder drawables given in the options.
				imageLoader.displayImage(orderList.getAttractionCover(), holder.order_pic,
						ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
				imageLoader.displayImage(orderList.getCategoryIcon(), holder.icon,
						ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
				holder.info.setText(orderList.getTicketName());
				holder.date.setText(orderList.getTime1());
				holder.order_time.setText(orderList.getTime2());
				holder.number.setText("数量："+orderList.getBuyNum());
				
				holder.money.setText("金额：\u00A5"+orderList.getTotalPrice());
				List<String> btns=orderList.getBtns();
				System.out.println("btns-->"+btns);
				// btns holds action codes from the server; delete, cancel, pay, detail,
				// refundSchedule, bookAgain and applyRefund map to Chinese labels. With one code,
				// btn1 is made INVISIBLE, keeping its space, and btn2 shows the label. With two
				// codes, btn1 shows the first and btn2 the second.
				if(btns!=null&&btns.size()>0){
					if(btns.size()==1){
						for(int i=0;i<btns.size();i++){
							holder.btn1.setVisibility(View.INVISIBLE);
							holder.btn2.setVisibility(View.VISIBLE);
							if(btns.get(0).equals("delete")){
								holder.btn2.setText("删除订单");
							}else if(btns.get(0).equals("cancel")){
								holder.btn2.setText("取消订单");
							}else if(btns.get(0).equals("pay")){
								holder.btn2.setText("立即支付");
							}else if(btns.get(0).equals("detail")){
								holder.btn2.setText("查看详情");
							}else if(btns.get(0).equals("refundSchedule")){
								holder.btn2.setText("退款进度");
							}else if(btns.get(0).equals("bookAgain")){
								holder.btn2.setText("再次预订");
							}else if(btns.get(0).equals("applyRefund")){
								holder.btn2.setText("申请退款");
							}
						}
					}else if(btns.size()==2){
						holder.btn1.setVisibility(View.VISIBLE);
						holder.btn2.setVisibility(View.VISIBLE);
						for(int i=0;i<btns.size();i++){
							if(btns.get(0).equals("delete")){
								holder.btn1.setText("删除订单");
							}else if(btns.get(0).equals("cancel")){
								holder.btn1.setText("取消订单");
							}else if(btns.get(0).equals("pay")){
								holder.btn1.setText("立即支付");
							}else if(btns.get(0).equals("detail")){
								holder.btn1.setText("查看详情");
							}else if(btns.get(0).equals("refundSchedule")){
								holder.btn1.setText("退款进度");
							}else if(btns.get(0).equals("bookAgain")){
								holder.btn1.setText("再次预订");
							}else if(btns.get(0).equals("applyRefund")){
								holder.btn1.setText("申请退款");
							}
							if(btns.get(1).equals("delete")){
								holder.btn2.setText("删除订单");
							}else if(btns.get(1).equals("cancel")){
								holder.btn2.setText("取消订单");
							}else if(btns.get(1).equals("pay")){
								holder.btn2.setText("立即支付");
							}else if(btns.get(1).equals("detail")){
								holder.btn2.setText("查看详情");
							}else if(btns.get(1).equals("refundSchedule")){
								holder.btn2.setText("退款进度");
							}else if(btns.get(1).equals("bookAgain")){
								holder.btn2.setText("再次预订");
							}else if(btns.get(1).equals("applyRefund")){
								holder.btn2.setText("申请退款");
							}
						}
					}
					
						// Labels are read back after they are set and captured in final strings,
						// so each click listener dispatches on the displayed label rather than on
						// the code.
						final String btn1_str=holder.btn1.getText().toString();
						final String btn2_str=holder.btn2.getText().toString();
						holder.btn1.setOnClickListener(new View.OnClickListener(){
			
							@Override
							public void onClick(View v) {
								// Delete and cancel first ask for confirmation in a
								// DeleteTicketPeopleDialog. Only the positive button sends the
								// request, through deleteOrder or cancelOrder with this row's
								// order and position.
								if(btn1_str.equals("删除订单")||btn1_str.equals("取消订单")){//取消订单、删除订单
									DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
									if(btn1_str.equals("删除订单")){
										builder.setMessage("确定要删除订单吗？");
									}else{
										builder.setMessage("确定要取消订单吗？");
									}
									builder.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int which) {
											dialog.dismiss();
											if(btn1_str.equals("删除订单")){
												deleteOrder(context,orderList, position);
											}else{
												cancelOrder(context,orderList, position);
											}
										}
									});
					
									builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
									
								}else if(btn1_str.equals("立即支付")){//立即支付
									// Payment passes the order id under "id" in a Bundle to the
									// order confirm screen.
									Bundle bundle=new Bundle();
									bundle.putString("id", orderList.getId());
									Intent intent = new Intent(context,TicketOrderConfirmActivity.class);
									intent.putExtras(bundle);
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn1_str.equals("查看详情")){//查看详情
									Intent intent=new Intent(context,OrderDetailActivity.class);
									intent.putExtra("status", orderList.getStatus());
									intent.putExtra("orderId",orderList.getId());
									intent.putExtra("position",position);
									// "status" is put twice, and the second put replaces the
									// first, so the detail screen receives the list's filter
									// status. The screen is started for result with code 0.
									intent.putExtra("status", status);
									startActivityForResult(intent, 0);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn1_str.equals("退款进度")){//退款进度
									Intent intent=new Intent(context,RefundProgressActivity.class);
									intent.putExtra("id",orderList.getId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
									
								}else if(btn1_str.equals("再次预订")){//再次预订
									Intent intent=new Intent(context,OrderEditActivity.class);
									// Book again passes the ticket id, not the order id.
									intent.putExtra("id",orderList.getTicketId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn1_str.equals("申请退款")){//申请退款
									Intent intent=new Intent(context,ApplyRefundActivity.class);
									intent.putExtra("id", orderList.getId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}
							}
				    			
				    });
						
						// btn2's listener mirrors btn1's, dispatching on btn2's own label.
						holder.btn2.setOnClickListener(new View.OnClickListener(){
			
							@Override
							public void onClick(View v) {
								if(btn2_str.equals("删除订单")||btn2_str.equals("取消订单")){//取消订单、删除订单
									DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
									if(btn2_str.equals("删除订单")){
										builder.setMessage("确定要删除订单吗？");
									}else{
										builder.setMessage("确定要取消订单吗？");
									}
									builder.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int which) {
											dialog.dismiss();
											if(btn2_str.equals("删除订单")){
												deleteOrder(context,orderList, position);
											}else{
												cancelOrder(context,orderList, position);
											}
										}
									});
					
									builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
								}else if(btn2_str.equals("立即支付")){//立即支付
									Bundle bundle=new Bundle();
									bundle.putString("id", orderList.getId());
									Intent intent = new Intent(context,TicketOrderConfirmActivity.class);
									intent.putExtras(bundle);
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn2_str.equals("查看详情")){//查看详情
									Intent intent=new Intent(context,OrderDetailActivity.class);
									intent.putExtra("orderId",orderList.getId());
									intent.putExtra("status", orderList.getStatus());
									intent.putExtra("position",position);
									// As in btn1's handler, this second "status" overrides the
									// order's own status.
									intent.putExtra("status", status);
									startActivityForResult(intent, 0);
					                ((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn2_str.equals("退款进度")){//退款进度
									Intent intent=new Intent(context,RefundProgressActivity.class);
									intent.putExtra("id",orderList.getId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn2_str.equals("再次预订")){//再次预订
									Intent intent=new Intent(context,OrderEditActivity.class);
									intent.putExtra("id",orderList.getTicketId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}else if(btn2_str.equals("申请退款")){//申请退款
									Intent intent=new Intent(context,ApplyRefundActivity.class);
									intent.putExtra("id", orderList.getId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}
							}
				    			
				    });
				}else{
					// With no action codes, both buttons are removed from the layout.
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
			}
			// Row areas use the activity's listener, with the position as tag, and onClick reads
			// it back to index list_all. This runs outside the null check, so every bound row gets
			// a current tag.
			holder.title_rl.setOnClickListener(clickListener);
			holder.title_rl.setTag(position);
			holder.order_item_ll.setOnClickListener(clickListener);
			holder.order_item_ll.setTag(position);
			return convertView;
		}

		/**
		 * PUTs an empty body to the order's cancelling path. On success it shows the server
		 * message as a toast, records the position in GlobalConfig.orderlist_position and calls
		 * the activity's update to remove or reload the row.
		 */
		private void cancelOrder(final Context context,OrderList orderList, final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>();
			mAsyncHttpHelper.put(
					context,GlobalConfig.BASE_URL+"me/orders/"+orderList.getId()+"/cancelling", 
					map, new JsonHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							try {
								// A success false response only shows the server's message;
								// nothing changes locally.
								if(response.optBoolean("success")){
									Toast.makeText(context, response.optString("message"), 0).show();
									GlobalConfig.orderlist_position=position;
									update("cancle");
								}else{
									Toast.makeText(context, response.optString("message"), 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "订单取消失败", 0).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Toast.makeText(context, "订单取消失败", 0).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					}
			);
		}

		/**
		 * Sends DELETE to the order's path. On success it records the position and calls update
		 * with "delete", which always removes the row locally.
		 */
		private void deleteOrder(final Context context,OrderList orderList, final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> map = new HashMap<String, Object>();
			mAsyncHttpHelper.delete(
					context,GlobalConfig.BASE_URL+"me/orders/"+orderList.getId(), 
					map, new JsonHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							try {
								if(response.optBoolean("success")){
									Toast.makeText(context, response.optString("message"), 0).show();
									GlobalConfig.orderlist_position=position;
									update("delete");
								}else{
									Toast.makeText(context, response.optString("message"), 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "订单删除失败", 0).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Toast.makeText(context, "订单删除失败", 0).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
		}

		/**
		 * Caches one row's child views so getView skips repeated findViewById calls on recycled
		 * rows.
		 */
		public final class ProductHolder {
			RelativeLayout title_rl;
			LinearLayout order_item_ll;
			ImageView icon;
			TextView tv_name,order_state,date,order_time,number;
			TextView info;
			RoundImageView order_pic;
			TextView money;
			TextView btn1,btn2;
		}
	}
	
}
