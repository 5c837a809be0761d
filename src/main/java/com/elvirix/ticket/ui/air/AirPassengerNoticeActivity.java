/*
 * Shows one of two guidance panels for the passenger form, name or ID card, picked by the "type"
 * extra. The close button finishes the screen.
 */
package com.elvirix.ticket.ui.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * 旅客姓名填写须知
 */
public class AirPassengerNoticeActivity extends Activity 
{
	// 关闭窗口
	private ImageView ivClose;
	// 标题
	private TextView tvTitle;
	// 姓名说明
	private LinearLayout llContent1;
	// 身份证说明
	private LinearLayout llContent2;
	
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
			
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_air_passenger_notice);
		intent = getIntent();
		initView();
	}
	
	private void initView()
	{
		ivClose = (ImageView) findViewById(R.id.iv_back_passenger);
		tvTitle = (TextView) findViewById(R.id.tv_title_passenger_notice);
		llContent1 = (LinearLayout) findViewById(R.id.ll_content1_passenger_notice);
		llContent2 = (LinearLayout) findViewById(R.id.ll_content2_passenger_notice);
		// A missing extra falls back to 1, the name guidance; any other value shows the ID card
		// guidance.
		if(intent.getIntExtra("type", 1)==1)
		{
			tvTitle.setText("旅客姓名填写须知");
			llContent1.setVisibility(View.VISIBLE);
			llContent2.setVisibility(View.GONE);
		} else
		{
			tvTitle.setText("身份证填写须知");
			llContent1.setVisibility(View.GONE);
			llContent2.setVisibility(View.VISIBLE);
		}
		
		ivClose.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
