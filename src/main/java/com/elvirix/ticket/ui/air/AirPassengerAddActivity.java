/*
 * Lets the user add, edit or delete one saved passenger, made of a name and an ID card number,
 * through HTTP calls. onCreate keeps the launching intent, and initView wires the listeners, picks
 * add or edit mode from the "type" extra and fills the fields in edit mode. Confirm checks the
 * fields and then calls req, which sends a PUT when a passenger was passed in and a POST
 * otherwise; the delete dialog leads to reqDelete. Each request shows the dialog held in
 * loadingDialog, and its callbacks dismiss it, closing the screen when the server code is "10000".
 */
package com.elvirix.ticket.ui.air;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 添加常用旅客
 */
public class AirPassengerAddActivity extends SwipeBackActivity implements View.OnClickListener
{
	/**
	 * Set anew by req and reqDelete; the response callbacks dismiss whatever instance this field
	 * holds when they run.
	 */
	private LoadingProgressDialog loadingDialog;
	private Context mContext;
	// 常用旅客对象
	private AirPassenger airPassenger = null;
	// 判断是添加还是编辑 0：添加  1：编辑
	private int type = 0;
	// 旅客姓名
	private EditText etName;
	// 身份证号
	private EditText etId;
	// 旅客姓名清空内容
	private ImageView ivDelName;
	// 旅客姓名书写提示
	private ImageView ivProblemName;
	// 旅客身份证清空内容
	private ImageView ivDelId;
	// 旅客身份证书写提示
	private ImageView ivProblemId;
	private ImageView ivBack;
	// 顶部标题
	private TextView tvTitle;
	// 删除旅客
	private TextView tvDel;	
	// 确定
	private TextView tvConfirm;
	/**
	 * Launching intent; initView reads its "type" and "passenger" extras.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_addpassenger);
		mContext = this;
		// Stored before initView runs, because initView reads the extras from this field.
		intent = getIntent();
		initView();	
		// 设置侧滑关闭activity失效
		setSwipeBackEnable(false);	
	}
	
	
	private void initView() 
	{
		ivBack = (ImageView) findViewById(R.id.iv_back_air_addpassenger);
		tvTitle = (TextView) findViewById(R.id.tv_title_air_addpassenger);
		tvDel = (TextView) findViewById(R.id.tv_delete_air_addpassenger);
		etName = (EditText) findViewById(R.id.et_name_air_addpassenger);
		ivDelName = (ImageView) findViewById(R.id.iv_del_name_air_addpassenger);
		ivProblemName = (ImageView) findViewById(R.id.iv_problem_name_air_addpassenger);
		etId = (EditText) findViewById(R.id.et_id_air_addpassenger);
		ivDelId = (ImageView) findViewById(R.id.iv_del_id_air_addpassenger);
		ivProblemId = (ImageView) findViewById(R.id.iv_problem_id_air_addpassenger);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm_air_addpassenger);
		
		ivBack.setOnClickListener(this);
		tvDel.setOnClickListener(this);
		ivDelName.setOnClickListener(this);
		ivProblemName.setOnClickListener(this);
		ivDelId.setOnClickListener(this);
		ivProblemId.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
		// Visibility is worked out here before any edit-mode prefill; after that, only the text
		// watchers update it.
		setDrawablName();
		setDrawableId();
		
		if(intent != null)
		{
			// A missing extra falls back to 0, which is add mode. Any value other than 0 or 1
			// keeps the layout's own title and passes in no passenger.
			type = intent.getIntExtra("type", 0);
			if(type==0)
			{				
				tvTitle.setText("添加常用旅客");
			}else if(type==1)
			{
				tvTitle.setText("编辑常用旅客");
				tvDel.setVisibility(View.VISIBLE);
				// In edit mode the "passenger" extra must be present, since its fields are read at
				// once; its id later makes req use PUT and builds the update and delete URLs.
				airPassenger = (AirPassenger)intent.getSerializableExtra("passenger");
				etName.setText(airPassenger.getName());
				etId.setText(airPassenger.getIdCard());
			}
		}
		// 设置0.5秒后弹出键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				InputMethodManager inputManager = (InputMethodManager)etName.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etName, 0);
				timer.cancel();
			}
		}, 500);
		
		// 添加监听（监听EditText内容变化）
		etName.addTextChangedListener(new TextWatcher() 
		{		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) 
			{
				
			}		
			@Override
			public void afterTextChanged(Editable s) 
			{
				setDrawablName();								
			}
		}); 
		
		// 添加监听（监听EditText内容变化）
		etId.addTextChangedListener(new TextWatcher() 
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{							
				setDrawableId();		
			}
		}); 
	}
	
	
	/**
	 * 提交修改内容或添加
	 */
	private void req()
	{
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Every space is removed, not just outer ones, so "1101 01" is sent as "110101"; cardType
		// is always sent as 1.
		map.put("name", etName.getText().toString().replace(" ", ""));
		map.put("idCard", etId.getText().toString().replace(" ", ""));
		map.put("cardType",1);
		
		// PUT or POST is chosen by whether a passenger object was passed in, not by the type
		// extra.
		if(airPassenger != null)// 编辑
		{
			// 修改常用旅客信息
			mAsyncHttpHelper.put(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL+airPassenger.getId(), map, new JsonHttpResponseHandler() 
			{		
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
				{					
					// Only code "10000" counts as success: a toast, then finish. Any other code
					// shows the server's message and keeps the form open. The dialog is dismissed
					// in both cases.
					if(response.optString("code").equals("10000"))
					{
						Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else
					{
						Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
					loadingDialog.dismiss();
					APPLogger.i("返回的数据：", response.toString());
				}
			
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) 
				{
					loadingDialog.dismiss();
					APPLogger.i("err", responseString);
				}

				// A JSON error body is turned into a string and passed to the string overload, so
				// this failure path also dismisses the dialog.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
		}else // 添加
		{
			// Adding posts to the bare base URL, while updating and deleting append the passenger
			// id to it.
			mAsyncHttpHelper.post(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL, map, new JsonHttpResponseHandler() 
			{		
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
				{
					System.out.println("添加取票人"+response.toString());
					if(response.optString("code").equals("10000"))
					{
						Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else
					{
						Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
					loadingDialog.dismiss();
					APPLogger.i("返回的数据：", response.toString());
				}
			
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) 
				{
					loadingDialog.dismiss();
					APPLogger.i("err", responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
		}		
	}
	
	/**
	 * 删除常用旅客
	 */
	private void reqDelete()
	{
		// Uses airPassenger's id, which is set only in edit mode, the mode that makes the delete
		// button visible.
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		// The map stays empty; the id in the URL is what picks the passenger to delete.
		Map<String, Object> map = new HashMap<String, Object>();

		// 删除常用旅客
		mAsyncHttpHelper.delete(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL+airPassenger.getId(), map, new JsonHttpResponseHandler() 
		{		
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
			{
				if(response.optString("code").equals("10000"))
				{
					Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
					finish();
				}else
				{
					Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
				loadingDialog.dismiss();
				APPLogger.i("返回的数据：", response.toString());
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) 
			{
				loadingDialog.dismiss();
				APPLogger.i("err", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	/**
	 * 旅客姓名删除是否显示
	 */
	private void setDrawablName()
	{
		// The clear icon is hidden for empty text and shown for one or more characters.
		if(etName.getText().length() < 1)
		{
			ivDelName.setVisibility(View.GONE);
		}else
		{
			ivDelName.setVisibility(View.VISIBLE);		
		}	
	}
	
	/**
	 * 旅客身份证删除是否显示
	 */
	private void setDrawableId()
	{
		if(etId.getText().length() < 1)
		{
			ivDelId.setVisibility(View.GONE);
		}else
		{
			ivDelId.setVisibility(View.VISIBLE);		
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_back_air_addpassenger:
				finish();
			break;
			case R.id.tv_delete_air_addpassenger:
			{
				DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
				builder.setMessage("确定要删除该取票人？");
				builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{						
						dialog.dismiss();
						// With no network the delete is skipped; InternetUtil makes that check.
						if (InternetUtil.isNetWorking(mContext))
						{
							reqDelete();
						}
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				builder.create().show();		
			}			
			break;
			case R.id.iv_del_name_air_addpassenger:
				// Setting empty text fires the watcher, which then hides the clear icon.
				etName.setText("");
			break;
			case R.id.iv_problem_name_air_addpassenger:
			{
				Intent intent = new Intent(mContext, AirPassengerNoticeActivity.class);
				// type 1 makes the notice screen show the name guidance, and type 2 below shows
				// the ID card guidance.
				intent.putExtra("type", 1);
				startActivity(intent);				
			}			
			break;
			case R.id.iv_del_id_air_addpassenger:
				etId.setText("");
			break;
			case R.id.iv_problem_id_air_addpassenger:
			{
				Intent intent = new Intent(mContext, AirPassengerNoticeActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);		
			}			
			break;
			case R.id.tv_confirm_air_addpassenger:
				// Checks run in order and stop at the first failure. Length is checked on trimmed
				// text, while req strips every space, so spaces inside the number count toward the
				// 18 here.
				if(etName.getText().toString().trim().length()==0)
				{
					Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
				} else if(etId.getText().toString().trim().length()==0)
				{
					Toast.makeText(mContext, "身份证不能为空！", Toast.LENGTH_SHORT).show();
				} else if(etId.getText().toString().trim().length()!=18)
				{
					Toast.makeText(mContext, "身份证格式不对！", Toast.LENGTH_SHORT).show();
				} else 
				{
					// The request is sent only if InternetUtil reports a network.
					if (InternetUtil.isNetWorking(mContext))
					{
						req();
					}
				}
			break;
			default:
			break;
		}
	}
}
