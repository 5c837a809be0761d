/*
 * Shows a refund application screen for one order, whose id arrives as the "id" intent extra.
 * onCreate binds views through init; if the network check passes, getData fetches the refund
 * details with a GET and fills the screen, and otherwise an error view replaces the content. The
 * minus and plus controls change the refund count, which is held as text in et_number, and
 * recompute the fee and refund amount from the loaded aplayFefundInfo. The reason list keeps the
 * reason field in step with the tapped row. Confirming with the right button calls aplayRefund,
 * which posts the count and reason to the same URL, opens the refund progress screen on success
 * and finishes with result code 200.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.RefundReasonAdapter;
import com.elvirix.ticket.bean.scenic.AplayFefundInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyRefundActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private ImageView back_btn;
	private ImageView jian_img;
	private RoundImageView order_pic;
	private TextView ticket_name;
	private TextView date;
	private TextView order_num;
	private TextView order_paytime;
	private TextView buy_num;
	private TextView order_price;
	private TextView order_allmoney;
	private TextView redpackets_money;
	private TextView pay_money;
	private TextView refund_redpackets;
	private TextView shouxufee;
	private TextView refund_money;
	
	
	private MyListView reason_list ;
	
	
	private ReboundScrollView scrollview;
	private CircularProgress loading;
	private LinearLayout ll_empty;
	private TextView error_text;
	/**
	 * Holds the refund count as text; the fee and amount calculations and the submitted
	 * refundNumber all read it back from here.
	 */
	private EditText et_number;
	
	private LinearLayout rl_bottom;
	
	/**
	 * Stays null until getData parses a successful response, and the click handlers read it
	 * without a null check.
	 */
	private AplayFefundInfo aplayFefundInfo;
	private TextView left_btn;
	private TextView  right_btn;
	/**
	 * Created in getData over the same reason list that the item click handler indexes, so adapter
	 * positions and list indices match.
	 */
	private RefundReasonAdapter refundReasonAdapter = null;
	
	/**
	 * Sent as the reason parameter; starts empty and is set to the first reason once data loads.
	 */
	private String  reason = "";
	
	private LinearLayout llayout_jian;
	private LinearLayout llayout_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_refund);
		init();
		// When offline, getData is never called, so the screen stays on the error view and
		// aplayFefundInfo remains null.
		if (InternetUtil.checkNet(ApplyRefundActivity.this)) {
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getData();
		} else {
			scrollview.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		jian_img = (ImageView) findViewById(R.id.jian_img);
		order_pic = (RoundImageView) findViewById(R.id.order_pic);
		ticket_name = (TextView) findViewById(R.id.ticket_name);
		date = (TextView) findViewById(R.id.date);
		redpackets_money = (TextView) findViewById(R.id.redpackets_money);
		pay_money = (TextView) findViewById(R.id.pay_money);
		refund_redpackets = (TextView) findViewById(R.id.refund_redpackets);
		order_num = (TextView) findViewById(R.id.order_num);
		order_paytime = (TextView) findViewById(R.id.order_paytime);
		buy_num = (TextView) findViewById(R.id.buy_num);
		order_price = (TextView) findViewById(R.id.order_price);
		order_allmoney = (TextView) findViewById(R.id.order_allmoney);
		shouxufee = (TextView) findViewById(R.id.shouxufee);
		refund_money = (TextView) findViewById(R.id.refund_money);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		et_number = (EditText) findViewById(R.id.et_number);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		
		llayout_jian = (LinearLayout) findViewById(R.id.llayout_jian);
		llayout_add = (LinearLayout) findViewById(R.id.llayout_add);
		
		left_btn = (TextView) findViewById(R.id.left_btn);
		right_btn = (TextView) findViewById(R.id.right_btn);
		  
		reason_list = (MyListView) findViewById(R.id.reason_list);
		
		// Keeps the list from taking focus inside the scroll view.
		reason_list.setFocusable(false);
		
		
		// Starts in the loading state; onCreate then decides between loading and the network error
		// view.
		scrollview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the tapped row in the adapter and redraws it, then copies that row's text
				// into reason so the submitted reason matches the highlighted row.
				refundReasonAdapter.setPosition(arg2);
				refundReasonAdapter.notifyDataSetChanged();
				
				reason = (String) aplayFefundInfo.getReason().get(arg2);
				
			}
			
		});
		
		back_btn.setOnClickListener(this);
		llayout_jian.setOnClickListener(this);
		llayout_add.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the left button both just close the screen without submitting.
		case R.id.back_btn:
			finish();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Asks for confirmation first; only the positive button calls aplayRefund, and the
			// negative button just dismisses the dialog.
			DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(ApplyRefundActivity.this);
			builder.setMessage("确定要申请退款吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//执行退款
					aplayRefund();
					
					
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.llayout_jian:
			// When partial refunds are not allowed the count is fixed, so the minus control only
			// sets the jian drawable.
			if(!aplayFefundInfo.getIsPartRefund()){
				jian_img.setImageDrawable(this.getResources().getDrawable(R.drawable.jian));
			}else{
				// Decrements only while the count is above 1, so it never drops below 1.
				if(Integer.parseInt(et_number.getText().toString().trim()) > 1){
					et_number.setText((Integer.parseInt(et_number.getText().toString().trim())-1)+"");
					
					// The fee is recomputed from the new count. Type 1 multiplies the per-ticket
					// fee by the count, type 2 uses the flat fee, and any other type leaves the
					// previous fee text as it was.
					if(aplayFefundInfo.getFeeType() == 1){//手续费按张数计算
						shouxufee.setText("￥"+Integer.parseInt(et_number.getText().toString()) * aplayFefundInfo.getFee());
					}else if(aplayFefundInfo.getFeeType() == 2){//手续费固定
						shouxufee.setText("￥"+aplayFefundInfo.getFee());
					}
					
					// The refund is unit price times count minus the fee, which is parsed back out
					// of the fee text after stripping the currency sign. For example, unit price
					// 50, count 3 and a type 1 fee of 2 give a fee of ￥6 and a refund of 150 − 6 =
					// 144.0, shown as a double.
					refund_money.setText("￥"+(Double.valueOf(aplayFefundInfo.getUnitPrice()) * Integer.parseInt(et_number.getText().toString()) - Double.valueOf(shouxufee.getText().toString().replace("￥", ""))));
					// Shows jian_nomal while a further decrement is possible and jian once the
					// count reaches 1.
					if(Integer.parseInt(et_number.getText().toString().trim()) > 1){
						jian_img.setImageDrawable(this.getResources().getDrawable(R.drawable.jian_nomal));
					}else{
						jian_img.setImageDrawable(this.getResources().getDrawable(R.drawable.jian));
					}
				}else{
					jian_img.setImageDrawable(this.getResources().getDrawable(R.drawable.jian));
				}
			}
			break;
		case R.id.llayout_add:
			// Plus does nothing unless partial refunds are allowed.
			if(aplayFefundInfo.getIsPartRefund()){
				// The count is capped at the available refund number. For example, with 3
				// available, a count of 3 stays at 3.
				if(Integer.parseInt(et_number.getText().toString()) < aplayFefundInfo.getAvailiableRefundNum()){
					et_number.setText((Integer.parseInt(et_number.getText().toString())+1)+"");
					// After an increment the count is at least 2, so minus becomes usable and
					// shows jian_nomal.
					jian_img.setImageDrawable(this.getResources().getDrawable(R.drawable.jian_nomal));
					
					if(aplayFefundInfo.getFeeType() == 1){			//手续费按张数计算
						shouxufee.setText("￥"+Integer.parseInt(et_number.getText().toString()) * aplayFefundInfo.getFee());
					}else if(aplayFefundInfo.getFeeType() == 2){		//手续费固定
						shouxufee.setText("￥"+aplayFefundInfo.getFee());
					}
					
					refund_money.setText("￥"+(Double.valueOf(aplayFefundInfo.getUnitPrice()) * Integer.parseInt(et_number.getText().toString()) - Double.valueOf(shouxufee.getText().toString().replace("￥", ""))));
				}
			}
			break;
		}
	}
	
	/**
	 * Loads the refund details for the order id with an empty parameter map, then either fills
	 * every view or shows the empty view with a load-failure message.
	 */
	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL+"me/orders/"+getIntent().getStringExtra("id")+"/refundApplication", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					JSONObject obj = response;
					// A response whose success flag is false, or whose data parses to null, gets
					// the same failure view as a network error.
					if (obj.optBoolean("success")) {
						Gson gson = new Gson();
						aplayFefundInfo = gson.fromJson(obj.optString("data"),AplayFefundInfo.class);
						if(aplayFefundInfo != null){
							scrollview.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							ll_empty.setVisibility(View.GONE);
							
							ImageLoader.getInstance().displayImage(aplayFefundInfo.getAttractionIcon(), order_pic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
							ticket_name.setText(aplayFefundInfo.getTicketName());
							date.setText("出游日期："+aplayFefundInfo.getPlayUseTime());
							order_num.setText(aplayFefundInfo.getOrderno());
							order_paytime.setText(aplayFefundInfo.getPayTime());
							buy_num.setText("x"+aplayFefundInfo.getBuyNum());
							order_price.setText("￥"+aplayFefundInfo.getUnitPrice()+"/张");
							order_allmoney.setText("￥"+aplayFefundInfo.getTotalPrice());
							
							jian_img.setImageDrawable(getResources().getDrawable(R.drawable.jian));
							// Preselects the first reason. If the reason list is empty, get(0)
							// throws, and the catch below hides the content that was just made
							// visible and shows the failure view.
							refundReasonAdapter = new RefundReasonAdapter(ApplyRefundActivity.this, aplayFefundInfo.getReason());
							reason_list.setAdapter(refundReasonAdapter);
							refundReasonAdapter.setPosition(0);
							reason = (String) aplayFefundInfo.getReason().get(0);
							reason_list.setVisibility(View.VISIBLE);
							
							rl_bottom.setVisibility(View.VISIBLE);
							
							redpackets_money.setText("¥"+ aplayFefundInfo.getLuckyMoney());
							pay_money.setText("￥"+aplayFefundInfo.getActualPayMoney());
							refund_redpackets.setText("￥"+aplayFefundInfo.getLuckyMoney());
							//是否能够修改退款数量
							if(!aplayFefundInfo.getIsPartRefund()){
								//不能修改
								et_number.setText(aplayFefundInfo.getAvailiableRefundNum()+"");
								shouxufee.setText("￥0");
								refund_money.setText("￥"+aplayFefundInfo.getRefundPrice());
							}else{
								//能够修改
								
								et_number.setText("1");
								if(aplayFefundInfo.getFeeType() == 1){
									shouxufee.setText("￥"+Integer.parseInt(et_number.getText().toString()) * aplayFefundInfo.getFee());
								}else if(aplayFefundInfo.getFeeType() == 2){
									shouxufee.setText("￥"+aplayFefundInfo.getFee());
								}
								
								refund_money.setText("￥"+(Double.valueOf(aplayFefundInfo.getUnitPrice()) * Integer.parseInt(et_number.getText().toString()) - Double.valueOf(shouxufee.getText().toString().replace("￥", ""))));
								
							}
						}else{
							loading.setVisibility(View.GONE);
							scrollview.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("加载失败，暂无数据");
						}
					}else{
						loading.setVisibility(View.GONE);
						scrollview.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("加载失败，暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					scrollview.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("加载失败，暂无数据");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON failure overload into the string overload. String.valueOf turns
				// a null error body into "null" for the log.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				loading.setVisibility(View.GONE);
				scrollview.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("加载失败，暂无数据");
			}
			
		});
	}
	
	/**
	 * Submits the current count and selected reason to the same URL that getData reads. The
	 * progress dialog shown here is dismissed on every outcome path below.
	 */
	private void aplayRefund(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("refundNumber", et_number.getText().toString());
		map.put("reason", reason);
		
		LoadingProgressDialog.show(ApplyRefundActivity.this, "正在提交申请");
		
		// Runs asynchronously; the handler callbacks update the UI after the dialog is already
		// showing.
		mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL+"me/orders/"+getIntent().getStringExtra("id")+"/refundApplication", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					JSONObject obj = response;
					if (obj.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						// Shows the server's message, then opens the refund progress screen for
						// the same order id.
						Toast.makeText(ApplyRefundActivity.this,obj.optString("message"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ApplyRefundActivity.this, RefundProgressActivity.class);
						intent.putExtra("id", getIntent().getStringExtra("id"));
						startActivity(intent);
						// This intent only carries the order id back to the caller as result data
						// with code 200; it is never started.
						Intent intent2 = new Intent(ApplyRefundActivity.this, OrderDetailActivity.class);
						intent2.putExtra("id", getIntent().getStringExtra("id"));
						setResult(200, intent2);
						finish();
					}else{
						LoadingProgressDialog.dismissDialog();
						// On a rejected submission the screen stays open, so the user can retry.
						// Outside touches do not dismiss the dialog.
						OneButtonDialog customDialog = new OneButtonDialog(ApplyRefundActivity.this, R.style.mystyle, R.layout.onebuttondialog,"退款申请提交失败", "确定");
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
					OneButtonDialog customDialog = new OneButtonDialog(ApplyRefundActivity.this, R.style.mystyle, R.layout.onebuttondialog,"退款申请提交失败", "确定");
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog customDialog = new OneButtonDialog(ApplyRefundActivity.this, R.style.mystyle, R.layout.onebuttondialog,"退款申请提交失败", "确定");
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.show();
			}
			
		});
	
	}

	@Override  
    protected void onResume() {  
        super.onResume();    
        // Paired with the onPause call below so the analytics SDK sees this screen's visible
        // period.
        StatService.onResume(this);  
    }
      
    @Override  
    protected void onPause() {
        super.onPause();      
        StatService.onPause(this); 
    }  
}
