/*
 * Shows the user's orders as a pull-to-refresh list, loading them page by page from the
 * "me/orders" endpoint and letting each row cancel, delete, pay, refund or open detail screens.
 * onResume and refresh reset to page 1 and call getOrderListData, whose callback appends each page
 * to list_all and also hands it to the nested OrderListAdapter, so the two lists stay
 * index-aligned. Row clicks carry their position as a view tag back to widgetClick, which looks
 * the order up in list_all. Cancel and delete go through the adapter's HTTP calls, which store the
 * row index in GlobalConfig.orderlist_position and then call update to drop that row or reload.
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
 * Lint flags fragments that take constructor arguments; this annotation silences that check
 * because this fragment is built with a Context.
 */
@SuppressLint("ValidFragment")
public class AttractionsAllOrderFragemt extends BaseFragment implements View.OnClickListener {
	private CircularProgress loading;//加载圈
	private LinearLayout ll_empty;//空布局
	private PullToRefreshListView plv_list;//刷新控件
	private OrderListAdapter adapter;//自定义适配器
	private TextView error_text;//错误信息提示
	/**
	 * 1-based page index for the next request; a pull-down resets it to 1, a pull-up increments
	 * it, and a failed load steps it back.
	 */
	private int page=1;//页数
	/**
	 * Last row index taken from a clicked view's tag in widgetClick.
	 */
	private int position;
	/**
	 * Sent to the detail screen and tested in update; nothing in this class assigns it, so it
	 * keeps its default 0.
	 */
	private int status;//状态类型
	private Context context;
	private AndroidAsyncHttpHelper mAsyncHttpHelper=null;
	private OrderListInfo orderListInfo=null;
	/**
	 * Orders of the most recent page returned by the server; replaced on every successful
	 * response.
	 */
	List<OrderList> list=new ArrayList<OrderList>();
	/**
	 * Every order loaded so far across pages, in display order; row positions index into it, so it
	 * must change in step with the adapter's list.
	 */
	List<OrderList> list_all=new ArrayList<OrderList>();
	//构造函数
	public  AttractionsAllOrderFragemt(Context context) {
		super(context);
		this.context=context;
	}
	

	//加载布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container does not supply layout parameters for the
		// root view.
		mView = inflater.inflate(R.layout.fragment_attraction_all_order_list, null);
		// Views must be bound here, before onResume shows or hides them.
		findViewById();
		init();
		return mView;
	}
	@Override
	protected void findViewById() {
		loading = (CircularProgress) findViewById(R.id.frg_att_loading);
		ll_empty = (LinearLayout) findViewById(R.id.frg_att_ll_empty);
		plv_list = (PullToRefreshListView) findViewById(R.id.frg_att_plv_list);
		error_text = (TextView) findViewById(R.id.frg_att_error_text);
		//下拉刷新控件设置
		plv_list.setRefreshing(false);
	    // BOTH enables the header pull for reloading page 1 and the footer pull for fetching the
	    // next page.
	    plv_list.setMode(PullToRefreshBase.Mode.BOTH); 
	    PullToRefreshListViewUtil.initListViewTipText(plv_list,false);
	    plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: on page 2 a footer pull sets page to 3 and requests it; a header pull
				// resets page to 1, which makes the success handler clear list_all.
				if (refreshView.isHeaderShown()) {
					page = 1;
                } else if (refreshView.isFooterShown()) {
                	page++;
                }
				getOrderListData();//获取订单信息
			}
		});
		

	}
	/**
	 * Requests one page of orders with the current page, 10 per page, status 0 and category 1, all
	 * sent as strings, then updates the list, the empty view and the page counter in the
	 * callbacks. Called from onResume, refresh, the pull listener and update.
	 */
	private void getOrderListData() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page+"");
			map.put("perPageCount", 10+"");
			map.put("status", 0+"");
			map.put("category", 1+"");
			// The list comes from GlobalConfig.AIR_BASE_TEST, while cancel and delete in the
			// adapter use GlobalConfig.BASE_URL.
			mAsyncHttpHelper.get(context, GlobalConfig.AIR_BASE_TEST + "me/orders", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The spinner is hidden and the pull indicator stopped before parsing, so even a
				// bad response ends the refresh animation.
				loading.setVisibility(View.GONE);
				plv_list.setVisibility(View.VISIBLE);
				plv_list.onRefreshComplete();
				try {
					if(response.optBoolean("success")){
				    	Gson gson=new Gson();
						// The whole response is mapped onto OrderListInfo, and getData holds this
						// page's orders.
						orderListInfo=gson.fromJson(response.toString(),OrderListInfo.class);
						list=orderListInfo.getData();
						//第一页时重新开始累计，保持与适配器数据一致
						if(page==1&&list!=null){
							list_all.clear();
						}
                        list_all.addAll(list);
				    	// A non-empty page is shown; the adapter is created on the first data and
				    	// reused after that.
				    	if(list!=null&&list.size()>0){
							loading.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
							if(adapter==null){
								adapter=new OrderListAdapter(context, AttractionsAllOrderFragemt.this);
								plv_list.setAdapter(adapter);
							}
							// page is passed so the adapter knows whether to replace or append;
							// for page 1 it takes this very list object.
							adapter.setDate(list,page);
				    	}else{
				    		// An empty page after earlier data, such as pulling past the last
				    		// page, keeps the existing rows visible; only when nothing has been
				    		// loaded does the empty message appear.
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
					}else{
						// A false success flag undoes the increment from a footer pull, so the
						// next pull asks for the same page again; for example, a refused page 3
						// leaves page at 2.
						if(page>1){
							page--;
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
					// Any exception while parsing or displaying falls back to the same choice:
					// keep loaded rows or show the empty message.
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
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				// Transport or HTTP errors take the same path as a refused response: stop
				// refreshing, roll back the page, then choose between rows and the empty view.
				APPLogger.i("err", responseString);
				plv_list.onRefreshComplete();
				if(page>1){
					page--;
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
				// Error responses that parse as JSON are forwarded to the string handler;
				// String.valueOf turns a null body into "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	@Override
	protected void widgetClick(View v) {
      new Intent();
	switch (v.getId()) {
	case R.id.title_rl:
		    // The tag is an Integer position into list_all, which relies on list_all having the
		    // adapter's order.
		    position=(Integer) v.getTag();
		    OrderList orderList=list_all.get(position);
		    Intent intent1=new Intent(context,ScenicDetailActivity.class);
	        intent1.putExtra("id", orderList.getAttractionId());
	        context.startActivity(intent1);
		break;
	case R.id.order_item_ll:
		    position=(Integer) v.getTag();
		    OrderList orderList1=list_all.get(position);
		    Intent intent=new Intent(context,OrderDetailActivity.class);
		    intent.putExtra("orderId", orderList1.getId());
		    intent.putExtra("position", position);
		    intent.putExtra("status", status);
		    // Started for a result with request code 0 and given the row position so the detail
		    // screen can refer back to the same row.
		    startActivityForResult(intent, 0);
		break;
		default:
			
			break;
		}
	}
	@Override
	protected void init() {
		
	}
	 /**
	  * 处理取消或删除订单后的刷新
	  * @param between
	  */
	  protected void update(String between) {
			if(between.equals("cancle")){
				// With status 1 the cancelled row is removed locally; otherwise the list reloads
				// from page 1, so the cancelled order shows again with its new state.
				if(status==1){
					// Adapter first, list_all second, at the same index, so both keep the same
					// length and order. Example: removing index 2 from five rows leaves four, and
					// later rows shift down by one in both lists.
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

			}else{
				adapter.removeAndUpdateDate(GlobalConfig.orderlist_position);
				list_all.remove(GlobalConfig.orderlist_position);
	    		// When the last row goes, the empty message replaces the list.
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
	public void onResume() {
		super.onResume();
		// This reloads each time the fragment resumes, from the first page, and shows the
		// spinner until the response arrives.
		if(InternetUtil.checkNet(context)){
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();//获取订单信息
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

	}
	/**
	 * Same reload as onResume, for callers that want to start again from page 1 outside the
	 * lifecycle.
	 */
	public void refresh() {
		if(InternetUtil.checkNet(context)){
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			page = 1;
			getOrderListData();//获取订单信息
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

	}
	/**
	 * Binds OrderList entries to order_item rows, shows one or two action buttons from each
	 * order's btns codes, and runs the cancel and delete requests whose results call back into the
	 * fragment's update.
	 */
	class OrderListAdapter extends BaseAdapter{
		private List<OrderList> list = new ArrayList<OrderList>();
		private LayoutInflater inflater; 
		private Context context;
		private View.OnClickListener clickListener;
		protected ImageLoader imageLoader;
		public OrderListAdapter(Context context,View.OnClickListener clickListener) {
			this.context = context;
			this.clickListener = clickListener;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageLoader = ImageLoader.getInstance();
		}
		
		/**
		 * On page 1 the adapter clears its old list and then keeps a reference to the passed list;
		 * later pages are added to that same object, so page 1's list grows as pages arrive.
		 */
		public void setDate(List<OrderList> list,int page){
			if(page==1){
				this.list.clear();
				this.list = list;
			}else{
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		/**
		 * removeNumber must be a valid index, since List.remove throws IndexOutOfBoundsException
		 * otherwise.
		 */
		public void removeAndUpdateDate(int removeNumber){
			if(list != null)
				this.list.remove(removeNumber);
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ProductHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in a ProductHolder stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.order_item, null);
				holder = new ProductHolder();
				holder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);//点击事件
				holder.order_item_ll=(LinearLayout) convertView.findViewById(R.id.order_item_ll);//点击事件
				holder.icon=(ImageView) convertView.findViewById(R.id.icon);//类别图标
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);//景点名称
				holder.order_state=(TextView) convertView.findViewById(R.id.order_state);//订单状态
				holder.info=(TextView) convertView.findViewById(R.id.info);//简要信息
				holder.date=(TextView) convertView.findViewById(R.id.date);//日期
				holder.order_time=(TextView) convertView.findViewById(R.id.order_time);//订单时间
				holder.number=(TextView) convertView.findViewById(R.id.number);//购买数量
				holder.order_pic=(RoundImageView) convertView.findViewById(R.id.order_pic);//图片
				holder.money=(TextView) convertView.findViewById(R.id.money);//价格
				holder.btn1=(TextView) convertView.findViewById(R.id.btn1);//按钮1
				holder.btn2=(TextView) convertView.findViewById(R.id.btn2);//按钮2
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			final OrderList orderList = list.get(position);
			if (orderList != null) {
				//景点名称
				holder.tv_name.setText(orderList.getAttractionName());

				//订单状态
				holder.order_state.setText(orderList.getStatusName());
				// The server supplies the status color as a string; Color.parseColor accepts forms
				// such as #RRGGBB and throws IllegalArgumentException on anything it cannot parse.
				holder.order_state.setTextColor(Color.parseColor(orderList.getStatusNameColor()));
				//订单图片
				imageLoader.displayImage(orderList.getAttractionCover(), holder.order_pic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
				// Each image falls back to a placeholder drawable through the display options
				// built by ImageLoaderConfig.
				imageLoader.displayImage(orderList.getCategoryIcon(), holder.icon,ImageLoaderConfig.getInitConfigOptions(R.drawable.order_name_left_icon));
				holder.info.setText(orderList.getTicketName());
				holder.date.setText(orderList.getTime1());
				holder.order_time.setText(orderList.getTime2());
				holder.number.setText("数量："+orderList.getBuyNum());
				holder.money.setText("金额：¥"+orderList.getTotalPrice());
				List<String> btns=orderList.getBtns();
				System.out.println("btns-->"+btns);
				// btns holds action codes from the server; one code fills only btn2, two codes
				// fill btn1 then btn2, and none hides both buttons.
				if(btns!=null&&btns.size()>0){
					if(btns.size()==1){
						for(int i=0;i<btns.size();i++){
							// INVISIBLE rather than GONE keeps btn1's space, so btn2 sits in the
							// same place as in two-button rows.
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
							// The first code labels btn1 and the second labels btn2, each code
							// mapping to one fixed Chinese label.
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
              
					// Labels are read back after binding and captured by the listeners, which pick
					// the action by comparing label text, so a label and its branch must change
					// together.
					final String btn1_str=holder.btn1.getText().toString();
					final String btn2_str=holder.btn2.getText().toString();
					holder.btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
								if(btn1_str.equals("删除订单")||btn1_str.equals("取消订单")){
									// Delete and cancel ask for confirmation first; only the
									// positive button sends the request, with the row position
									// captured at bind time.
									DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
									if(btn1_str.equals("删除订单")){
										builder.setMessage("确定要删除订单吗？");
									}else{
										builder.setMessage("确定要取消订单吗？");
									}
									
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {										
											dialog.dismiss();
											if(btn1_str.equals("删除订单")){
												deleteOrder(context,orderList,position);
											}else{
												cancelOrder(context,orderList,position);
											}
										}
									});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
								}else if(btn1_str.equals("立即支付")){
		    						// Payment opens the order confirmation screen with the order
		    						// id in a Bundle; the slide animation casts the context, so it
		    						// must be an Activity.
		    						Bundle bundle=new Bundle();
		    						bundle.putString("id", orderList.getId());
									Intent intent = new Intent(context,
											TicketOrderConfirmActivity.class);
									intent.putExtras(bundle);
									context.startActivity(intent);
									((Activity) context)
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
								}else if(btn1_str.equals("查看详情")){
									Intent intent = new Intent(context,
											OrderDetailActivity.class);
									intent.putExtra("status",orderList.getStatus());
									intent.putExtra("orderId", orderList.getId());
									intent.putExtra("position", position);
									intent.putExtra("status",status);
									// Launched through the fragment with request code 0, the same
									// as a row click in widgetClick.
									startActivityForResult(intent, 0);
									((Activity) context)
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);									
								}else if(btn1_str.equals("退款进度")){
									Intent intent = new Intent(context,
											RefundProgressActivity.class);
									intent.putExtra("id",orderList.getId());
									context.startActivity(intent);
									((Activity) context)
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
								}else if(btn1_str.equals("再次预订")){

									// Booking again passes the ticket id rather than the order id.
									Intent intent = new Intent(context,OrderEditActivity.class);
									intent.putExtra("id", orderList.getTicketId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,
											R.anim.push_left_out);
								}else if(btn1_str.equals("申请退款")){
									Intent intent = new Intent(context,ApplyRefundActivity.class);
									intent.putExtra("id", orderList.getId());
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.push_left_in,
											R.anim.push_left_out);
								}
								}
						});
					holder.btn2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// btn2 repeats btn1's dispatch, using its own captured label.
									if(btn2_str.equals("删除订单")||btn2_str.equals("取消订单")){
										DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
										if(btn2_str.equals("删除订单")){
											builder.setMessage("确定要删除订单吗？");
										}else{
											builder.setMessage("确定要取消订单吗？");
										}
										builder.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {										
												dialog.dismiss();
												if(btn2_str.equals("删除订单")){
													deleteOrder(context,orderList,position);
												}else{
													cancelOrder(context,orderList,position);
												}
											}
										});
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
										builder.create().show();
									}else if(btn2_str.equals("立即支付")){
			    						Bundle bundle=new Bundle();
			    						bundle.putString("id", orderList.getId());
										Intent intent = new Intent(context,
												TicketOrderConfirmActivity.class);
										intent.putExtras(bundle);
										context.startActivity(intent);
										((Activity) context)
												.overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);
									}else if(btn2_str.equals("查看详情")){
										Intent intent = new Intent(context,
												OrderDetailActivity.class);
										intent.putExtra("orderId", orderList.getId());
										intent.putExtra("status",orderList.getStatus());
										intent.putExtra("position", position);
										intent.putExtra("status",status);
										startActivityForResult(intent, 0);
										((Activity) context)
												.overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);									
									}else if(btn2_str.equals("退款进度")){
										Intent intent = new Intent(context,
												RefundProgressActivity.class);
										intent.putExtra("id",orderList.getId());
										context.startActivity(intent);
										((Activity) context)
												.overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);
									}else if(btn2_str.equals("再次预订")){

										Intent intent = new Intent(context,OrderEditActivity.class);
										intent.putExtra("id", orderList.getTicketId());
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.push_left_in,
												R.anim.push_left_out);
									}else if(btn2_str.equals("申请退款")){
										Intent intent = new Intent(context,ApplyRefundActivity.class);
										intent.putExtra("id", orderList.getId());
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.push_left_in,
												R.anim.push_left_out);
									}
								}
							});
				}else{
					// Orders without actions hide both buttons and leave no space for them.
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
				
			}
			// Set on every bind, recycled views included, so the tag always matches the row now
			// shown.
			holder.title_rl.setOnClickListener(clickListener);
			holder.title_rl.setTag(position);
			holder.order_item_ll.setOnClickListener(clickListener);
			holder.order_item_ll.setTag(position);
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
		 */
		public final class ProductHolder {
			TextView tv_name,order_state,date,order_time,info,money,number,btn1,btn2;//景点名称、订单状态、日期、订单时间、简要信息、价格、数量、按钮1、按钮2
			RelativeLayout title_rl;//名称和状态所在的布局
			LinearLayout order_item_ll;//整个订单的布局
			RoundImageView order_pic;//景点的图片
			ImageView  icon;
		}
		/**
		 * Sends a PUT with no parameters to the order's cancelling path under BASE_URL; on a
		 * success flag it shows the server message, records the row index and calls
		 * update("cancle").
		 */
		private void cancelOrder(final Context context,final OrderList orderList,final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> params = new HashMap<String, Object>();
			mAsyncHttpHelper.put(context,GlobalConfig.BASE_URL+"me/orders/"+orderList.getId()+"/cancelling", params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if(response.optBoolean("success")){
									// Duration 0 is Toast.LENGTH_SHORT; the message text comes
									// from the server both when it accepts and when it refuses.
									Toast.makeText(context, response.optString("message"), 0).show();
                                    // The index must be stored before update, which reads it from
                                    // GlobalConfig rather than taking a parameter.
                                    GlobalConfig.orderlist_position=position;
                                    update("cancle");
								}else{
						           Toast.makeText(context, response.optString("message"), 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,"订单取消失败",0).show();
							}
						}
						
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							// Network or HTTP failure only shows a fixed failure message; no list
							// state changes.
							Toast.makeText(context,"订单取消失败",0).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
				}
		/**
		 * Sends a DELETE for the order under BASE_URL and, on success, removes the row through
		 * update("delete"), which removes locally without reloading.
		 */
		private void deleteOrder(final Context context,final OrderList orderList,final int position) {
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String, Object> params = new HashMap<String, Object>();
			mAsyncHttpHelper.delete(context,GlobalConfig.BASE_URL+"me/orders/"+orderList.getId(), params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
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
								Toast.makeText(context,"订单删除失败",0).show();
							}
						}
						
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							Toast.makeText(context,"订单删除失败",0).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							// Same JSON-to-string forwarding as in the list request.
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
				}
	}
}
