/*
 * Confirms a refund application using values passed from AirRefundActivity, shown in a window
 * without a title bar. The view lookups and intent reads happen first, and then initData fills the
 * text views. Tapping cancel closes the screen, and tapping determine posts the refund through
 * reqData. The server message decides whether RefundDialog or RefundFailDialog appears. Each
 * dialog's button opens AirOrderDetailActivity for the same order and finishes this screen.
 */
package com.elvirix.ticket.ui.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirMyRefundInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.NumberUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.RefundDialog;
import com.elvirix.ticket.dialog.RefundFailDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefunTipActivity extends Activity implements View.OnClickListener {
   private TextView  refun_form_city,refun_tocity,tips_name,tips_name_type,plane_space,tips_date,tips_people_name,tips_total_price,
	   tips_poundage,tips_refund,tips_cancel,tips_determine;
   private String formCity,toCity,seatName,personMoney,showxufeiMoney,reFundMoney,orderIds,names,orderId;
   private String why,airline,depdate,flightno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// requestWindowFeature has to come before setContentView; Android throws if a window
    	// feature is requested after content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.refund_tips_dialog);
    	initWidget();
    }

    public void initWidget() {
   	 refun_form_city=(TextView) findViewById(R.id.refun_form_city);
   	refun_tocity=(TextView) findViewById(R.id.refun_tocity);
   	 tips_name=(TextView) findViewById(R.id.tips_name);
   	 tips_name_type=(TextView) findViewById(R.id.tips_name_type);
   	plane_space=(TextView) findViewById(R.id.plane_space);
   	 tips_date=(TextView) findViewById(R.id.tips_date);
   	tips_people_name=(TextView) findViewById(R.id.tips_people_name);
   	 tips_total_price=(TextView) findViewById(R.id.tips_total_price);
   	tips_poundage=(TextView) findViewById(R.id.tips_poundage);
   	 tips_refund=(TextView) findViewById(R.id.tips_refund);
   	 tips_cancel=(TextView) findViewById(R.id.tips_cancel);
   	 tips_determine=(TextView) findViewById(R.id.tips_determine);
   	 
   	 tips_cancel.setOnClickListener(this);
   	 tips_determine.setOnClickListener(this);
   	 
     
   	 // These keys match the extras put by AirRefundActivity's submit branch.
   	 formCity=getIntent().getStringExtra("fromCity");
   	 toCity=getIntent().getStringExtra("toCity");
   	 seatName=getIntent().getStringExtra("seatName");
   	 personMoney=getIntent().getStringExtra("personMoney");
   	 showxufeiMoney=getIntent().getStringExtra("showxufeiMoney");
   	 reFundMoney=getIntent().getStringExtra("reFundMoney");
   	 orderIds=getIntent().getStringExtra("orderIds");
   	 orderId=getIntent().getStringExtra("orderId");
   	 names=getIntent().getStringExtra("names");
   	 depdate=getIntent().getStringExtra("depdate");
   	 flightno=getIntent().getStringExtra("flightno");
   	 why=getIntent().getStringExtra("why");
   	 airline=getIntent().getStringExtra("airline");
   	 
   	 initData();
   	  
    }
    public void initData() {
    	refun_form_city.setText(formCity);
    	refun_tocity.setText(toCity);
    	tips_name.setText(airline);
    	tips_name_type.setText(flightno);
    	plane_space.setText(seatName);
    	tips_date.setText(depdate);
    	tips_people_name.setText(names);
    	// The total and refund amounts go through NumberUtil.cleanPointLater, while the fee text
    	// is shown as passed, with only the currency sign added.
    	tips_total_price.setText("￥"+NumberUtil.cleanPointLater(personMoney));
    	tips_poundage.setText("￥"+showxufeiMoney);
    	tips_refund.setText("￥"+NumberUtil.cleanPointLater(reFundMoney));
    	
		
	}
    
    /**
     * POSTs to AIR_REFUND plus {orderId}/refundApplication. The single orderIds parameter carries
     * the ids reported by the passenger adapter.
     */
    private void reqData() {
    	AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("orderIds", orderIds);
    	mAsyncHttpHelper.post(this,GlobalConfig.AIR_REFUND+orderId+"/refundApplication", map,
    			new JsonHttpResponseHandler() {
    		public void onSuccess(
    				int statusCode,
    				Header[] headers,
    				JSONObject response) {
    			System.out.println("退款手续费"+response.toString());
    			
    			// Success depends only on the message text exactly matching the literal, not on
    			// the status code. Calling equals on the literal handles a missing message, which
    			// fails the match and shows the failure dialog.
    			if ("申请退款成功！".equals(response.opt("message"))) {
    				// The fields are assigned here so the dialogs stay referenced; their buttons
    				// are wired right after show.
    				dialog = new RefundDialog(RefunTipActivity.this,R.style.mystyle);
    				dialog.show();
    				dialog.setButtonClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Success and failure both end the same way: the order detail screen
							// opens for orderId and this screen finishes.
							Intent intent =new Intent();
							intent.putExtra("orderId",orderId );
							intent.setClass(RefunTipActivity.this, AirOrderDetailActivity.class);
							startActivity(intent);
							finish();
						}
					});
    				
    			} else{
    				failDialog = new RefundFailDialog(RefunTipActivity.this,R.style.mystyle);
    				failDialog.show();
    				failDialog.setButtonClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent =new Intent();
							intent.putExtra("orderId",orderId );
							intent.setClass(RefunTipActivity.this, AirOrderDetailActivity.class);
							startActivity(intent);
							finish();
						}
					});
    				
    		}
    			}

    		@SuppressWarnings("deprecation")
			@Override
    		public void onFailure(int statusCode,
				Header[] headers, String responseString,
				Throwable throwable) {
    			
    			System.out.println("失败退款手续费"+responseString);
    			failDialog = new RefundFailDialog(RefunTipActivity.this,R.style.mystyle);
				failDialog.show();
				failDialog.setButtonClick(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.putExtra("orderId",orderId );
						intent.setClass(RefunTipActivity.this, AirOrderDetailActivity.class);
						startActivity(intent);
						finish();
					}
				});
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
    		}
    	});
    }
    
    private RefundDialog dialog;
	private RefundFailDialog failDialog;
	private AirMyRefundInfo airMyRefundInfo;
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_cancel:
			finish();
			break;
		case R.id.tips_determine:
			reqData();
			break;
		default:
			break;
		}
	}

}
