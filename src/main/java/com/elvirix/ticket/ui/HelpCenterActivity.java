/*
 * Shows the help-center category list fetched from the server. initWidget binds the views and,
 * when InternetUtil.checkNet passes, shows the loading indicator and calls getData; otherwise it
 * shows the empty panel with a network-failure message. getData sends a GET, parses the JSON with
 * Gson into HelpCenterInfo and, for a non-empty list, binds a HelpCenterLabelFirstAdapter starting
 * at position 0. The views loading, scrollview and ll_empty act as three exclusive states, and
 * every outcome sets all three. Item taps pass the tapped position to the adapter, which is
 * created only after a successful, non-empty load.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.HelpCenterLabelFirstAdapter;
import com.elvirix.ticket.bean.scenic.HelpCenter;
import com.elvirix.ticket.bean.scenic.HelpCenterInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpCenterActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private ImageView back_btn;
	private MyListView listview;
	private ReboundScrollView scrollview;
	private LinearLayout ll_empty;
	private CircularProgress loading;
	private TextView error_text;
		
	/**
	 * Both hold the parsed reply; list starts empty and is replaced by the server's data once a
	 * successful response arrives.
	 */
	private HelpCenterInfo helpCenterInfo;
	private List<HelpCenter> list=new ArrayList<HelpCenter>();
	private HelpCenterLabelFirstAdapter adapter;
	
	//异步网络请求的公共类
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcenter);
		initWidget();
	}
	public void initWidget()
	{
		// Obtained before the network check so getData can use it straight away.
		mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();

		back_btn=(ImageView) findViewById(R.id.back_btn);
		scrollview=(ReboundScrollView) findViewById(R.id.scrollview);
		loading=(CircularProgress) findViewById(R.id.loading);
		ll_empty=(LinearLayout) findViewById(R.id.ll_empty);
		error_text=(TextView) findViewById(R.id.error_text);
		listview=(MyListView) findViewById(R.id.listview);
		
		listview.setFocusable(false);
		
		// When offline no request is made at all, and nothing in this class retries, so the error
		// panel stays until the screen is opened again.
		if(InternetUtil.checkNet(this))
		{
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getData();
		}
		else
		{
			scrollview.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
		
		listview.setOnItemClickListener(this);
		back_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back_btn:
				finish();
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3)
	{
		// notifyDataSetChanged makes the list rebind its rows, so whatever the adapter derives
		// from the new position shows at once.
		adapter.setPosition(position);
		adapter.notifyDataSetChanged();
	}
	
	private void getData()
	{
		// The category endpoint takes no query parameters, so the map stays empty.
		Map<String,Object> map=new HashMap<String,Object>();
		mAsyncHttpHelper.get(this,GlobalConfig.BASE_URL+"helpCenter/categories", map, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response)
			{
				try
				{
					// optBoolean returns false when "success" is missing or not a boolean, so a
					// malformed reply takes the load-failure branch.
					if (response.optBoolean("success"))
					{
						Gson gson = new Gson();
						// The JSONObject is turned back into text so Gson can map the whole body
						// onto HelpCenterInfo, whose getData supplies the list.
						helpCenterInfo = gson.fromJson(response.toString(),HelpCenterInfo.class);
						list=helpCenterInfo.getData();
						
						// A null list from getData throws here and lands in the catch, which shows
						// the load-failure text; an empty list shows the plain no-data message.
						if(list.size()>0)
						{
							loading.setVisibility(View.GONE);
							scrollview.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
							
							adapter=new HelpCenterLabelFirstAdapter(HelpCenterActivity.this, list);
							// Selects the first entry, for example index 0 of a three-category
							// list, before the adapter is attached.
							adapter.setPosition(0);
							listview.setAdapter(adapter);
						}
						else
						{
							loading.setVisibility(View.GONE);
							scrollview.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("暂无数据");
						}
					}
					else
					{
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
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable)
			{
				loading.setVisibility(View.GONE);
				scrollview.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("加载失败，暂无数据");
			}
			// JSON error bodies go to the string overload; String.valueOf turns a null
			// errorResponse into "null", so both failure shapes reach the same UI state.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with the StatService call in onPause so the statistics service sees each period
		// this screen is in front.
		StatService.onResume(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
