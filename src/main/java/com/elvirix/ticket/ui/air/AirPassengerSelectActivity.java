/*
 * Lists the saved passengers fetched from the server and lets the user tick some, handing the
 * ticked list back to the caller. initWidget reads the "listSelect" and "leftNum" extras and
 * builds the adapter over list. onResume calls req each time the screen resumes; req reloads list,
 * ticks entries whose id is in listSelect, and syncs listSelect with the fresh data. The adapter
 * reports tick counts through getSelectNum, which dims or restores the confirm button. Confirm
 * rebuilds listSelect from the ticks and returns result 504.
 */
package com.elvirix.ticket.ui.air;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirSelectPassengerAdapter;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择常用旅客
 */
public class AirPassengerSelectActivity extends BaseActivity<AirPassengerSelectActivity> implements AirSelectPassengerAdapter.onSelectNumChangeListener
{
	private Intent intent;
	// 常用旅客列表
	private PullToRefreshListView lvPassenger;
	// 常用旅客列表适配器
	private AirSelectPassengerAdapter adapter;
	// 常用旅客集合
	private ArrayList<AirPassenger> list = new ArrayList<AirPassenger>();
	// 已选的常用旅客集合
	private ArrayList<AirPassenger> listSelect = new ArrayList<AirPassenger>();
	// 返回
	private ImageView ivBack;
	// 完成
	private TextView tvConfirm;
	// 添加新常用旅客
	private RelativeLayout rlAdd;
	// 被选中的个数
	private int selectNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.acitivity_air_selectpassenger);
		super.onCreate(savedInstanceState);		

	}
	@Override
	public void initWidget() 
	{
		// 返回
		ivBack = (ImageView) findViewById(R.id.iv_back_air_selectpassenger);
		// 完成
		tvConfirm = (TextView) findViewById(R.id.tv_confirm_air_selectpassenger);
		// 添加新常用旅客
		rlAdd = (RelativeLayout) findViewById(R.id.rl_add_air_selectpassenger);
		// 常用旅客列表
		lvPassenger = (PullToRefreshListView) findViewById(R.id.lv_passenger_air_selectpassenger);
	
		
		ivBack.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);		
		rlAdd.setOnClickListener(this);		
		
		intent = getIntent();

		// The caller must pass listSelect; it is used below and in req with no null check.
		listSelect = (ArrayList<AirPassenger>)getIntent().getSerializableExtra("listSelect");
		// leftNum comes as a string; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		int leftNum = Integer.parseInt(getIntent().getStringExtra("leftNum"));
		// The adapter holds the same list object that req clears and refills, so changes show
		// after notifyDataSetChanged.
		adapter = new AirSelectPassengerAdapter(mContext, list,leftNum);
		adapter.setOnSelectNumChangeListener(this);
		lvPassenger.setAdapter(adapter);
		
		
		// Entries flagged as selected set the starting count and the confirm alpha: for example 2
		// flagged gives 1.0, and 0 gives 0.4.
		int num = 0;
		for (int i = 0; i < listSelect.size(); i++) 
		{
			if(listSelect.get(i).isSelect())
			{
				num ++;
			}
		}
		selectNum = num;
		if(num>0)
		{
			tvConfirm.setAlpha(1.0f);
		}
		else
		{
			tvConfirm.setAlpha(0.4f);
		}
	
	}
	
	
	/**
	 * 查询常用联系人列表
	 */
	private void req()
	{
		LoadingProgressDialog.show(this, "正在请求数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
	
		// 获取常用旅客列表
		mAsyncHttpHelper.get(this, GlobalConfig.GET_TICKET_OWNER_LIST_URL, map, new JsonHttpResponseHandler() 
		{		
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
			{
				try 
				{		
					if(response.optString("code").equals("10000"))
					{
						
						 Gson gson = new Gson();					
						// 将返回的数据转给数组
						list.clear();
						JSONArray jsonArray = response.optJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							// 将data数组里面的每个data解析为AirPassenger对象
							AirPassenger airPassenger = gson.fromJson(jsonArray.getString(i), AirPassenger.class);  
							
							// 判断之前的选择列表里面是否有此人，如果有就设为选中
							for (int j = 0; j < listSelect.size(); j++) 
							{
								if(listSelect.get(j).getId().equals(airPassenger.getId()))
								{
									airPassenger.setSelect(true);
									break;
								}
							}
							
							list.add(airPassenger);						
						}
						
						//更新已选的取票人信息
						updateIsSelectList();
						
						
					}			
					// These run inside the try after parsing; a code other than "10000" skips the
					// rebuild but still refreshes the list and closes the dialog.
					adapter.notifyDataSetChanged();
					lvPassenger.onRefreshComplete();
					LoadingProgressDialog.dismissDialog();
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				APPLogger.i("返回的数据：", response.toString());
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) 
			{
				APPLogger.i("err", responseString);
				lvPassenger.onRefreshComplete();
				LoadingProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	
	/**
	 * 用最新列表更新已选取票人的姓名、身份证号和手机号，去除已不存在的取票人
	 */
	private void updateIsSelectList()
	{
			
		// Going backwards lets remove(i) work without shifting entries not yet visited: removing
		// index 2 of 4 leaves indexes 0 and 1 where they were.
		for (int i = listSelect.size()-1; i >=0; i--) 
		{
			boolean isExist=false;
			AirPassenger passengers=listSelect.get(i);			
			String id = passengers.getId();
			for(int k=0;k<list.size();k++)
			{
				// Copies the fresh name, ID card and mobile into the selected object, so the
				// caller gets current values.
				if(id.equals(list.get(k).getId()))
				{
	
					passengers.setIdCard(list.get(k).getIdCard());
					passengers.setName(list.get(k).getName());
					passengers.setMobile(list.get(k).getMobile());
					isExist=true;
					break;
				}
			}	
			if(!isExist)
			{
				listSelect.remove(i);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean qx;
		// 物理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			Intent mIntent = new Intent();
			mIntent.putExtra("listSelect", listSelect);
			// 设置结果，并进行传送
			this.setResult(1000, mIntent);
			finish();
			qx = false;
		} else 
		{
			qx = super.onKeyDown(keyCode, event);
		}
		return qx;
	}
	
	/**
	 * Rebuilds listSelect from the ticked entries in list and returns whether any were ticked.
	 * Earlier selections that are not ticked in the loaded list are dropped.
	 */
	private boolean getSelectList()
	{
		// 将选中的放到listSelect里
		if(listSelect == null)
		{
			listSelect = new ArrayList<AirPassenger>();
		}else
		{
			listSelect.clear();
		}
		for (int i = 0; i < list.size(); i++) 
		{
			AirPassenger airPassenger = list.get(i);
			if(airPassenger.isSelect())
			{
				listSelect.add(airPassenger);
			}
		}	
		if(listSelect.size()==0)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public void getSelectNum(int num) 
	{
		// At least one tick makes the confirm button fully opaque; zero dims it to 0.4.
		if(num>0)
		{
			tvConfirm.setAlpha(1.0f);
		}
		else
		{
			tvConfirm.setAlpha(0.4f);
		}
		selectNum = num;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Because the reload runs on every resume, a passenger added in AirPassengerAddActivity
		// appears on return.
		req();
	}
	@Override
	public void widgetClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_back_air_selectpassenger:
				Intent mIntent = new Intent();
				// 用于接收参数
				mIntent.putExtra("listSelect", listSelect);
				
				// Returns listSelect as it was last synced by req, not the current ticks.
				this.setResult(504, mIntent);
				finish();
			break;
			case R.id.tv_confirm_air_selectpassenger:
				// Nothing is returned until at least one passenger is ticked; otherwise a toast
				// asks for a choice.
				if(getSelectList())
				{
					Intent intent = new Intent(mContext, AirOrderEditActivity.class);
					// 用于接收参数
					intent.putExtra("listSelect", listSelect);
					// 设置结果，并进行传送
					this.setResult(504, intent);
					finish();
				}
				else
					showShortToast("请选择常用旅客");
			break;
			case R.id.rl_add_air_selectpassenger:
			{
				Intent intent = new Intent(mContext, AirPassengerAddActivity.class);
				intent.putExtra("type", 0);
				// The list is refreshed on return by onResume's req call.
				startActivityForResult(intent, 405);
			}			
			break;
		}
	}	
}
