/*
 * Hosts the scenic-ticket module's three bottom tabs (home, nearby, my) as fragments in one
 * container, creating each lazily and switching by hiding the others and showing one.
 * MyApplication.changeFlag steers navigation: 2 selects the "my" tab at creation and on every
 * resume, and 1 on resume replaces this screen with OrderListActivity. A local broadcast with
 * action "com.elvirix.ticket.refresh" asks the "my" fragment to refresh its counts; the receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.ui.scenic.fragment.HomeScenicFragment;
import com.elvirix.ticket.ui.scenic.fragment.MyFragment;
import com.elvirix.ticket.ui.scenic.fragment.NearbyFragment;

/*景点票务模块*/
public class MainScenicActivity extends FragmentActivity{
	private RadioGroup mRadioGroup;
	private RadioButton radio_my;
	public FragmentManager fManager;
	private BaseFragment homeFragment, nearbyFragment, myFragment;
	private long exitTime = 0;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved bundle stops the support library from re-creating old
		// fragments that the null fragment fields here would not track; setChioceItem always
		// builds fresh ones.
		super.onCreate(null);
		setContentView(R.layout.activity_main_scenic);
		context = this;
		init();
		registerBoradcastReceiver();
	}
	
	/**
	 * 一些初始化
	 */
	private void init() {
		fManager = getSupportFragmentManager();
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		if (MyApplication.changeFlag == 2) {
			((RadioButton)mRadioGroup.getChildAt(2)).setChecked(true);
			setChioceItem(2);
		} else {
				setChioceItem(0); // 初始化界面
				}
		/*底下tap的监听*/
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						switch (checkedId) {
						case R.id.rb_home:
							setChioceItem(0);
							break;
						case R.id.rb_nearby:
							setChioceItem(1);
							break;
						case R.id.rb_my:
							setChioceItem(2);
							break;
						}
					}
				});
	}
	@Override
	protected void onResume() {
		// Checked on every resume, not only at creation: flag 1 opens the order list titled "全部订单"
		// and closes this screen.
		if (MyApplication.changeFlag == 1) {
			Intent it = new Intent();
			it.setClass(this, OrderListActivity.class);
			it.putExtra("title", "全部订单");
			startActivity(it);
			finish();
		} else if (MyApplication.changeFlag == 2) {
			((RadioButton)mRadioGroup.getChildAt(2)).setChecked(true);
			setChioceItem(2);
		}
		super.onResume();
	}
	
	public void setChioceItem(int index) {
		// One transaction hides every created fragment, then adds or shows the chosen one; an
		// index other than 0, 1 or 2 leaves all of them hidden.
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
				if (homeFragment == null) {
					homeFragment = new HomeScenicFragment(context);
					transaction.add(R.id.flayout_content,homeFragment);
				} else {
					transaction.show(homeFragment);
				}
				break;
		case 1:
				if (nearbyFragment == null) {
					nearbyFragment = new NearbyFragment(context);
					transaction.add(R.id.flayout_content,nearbyFragment);
				} else {
					transaction.show(nearbyFragment);
				}
				break;
		case 2:
				if (myFragment == null) {
					myFragment = new MyFragment(context);
					transaction.add(R.id.flayout_content,myFragment);
				} else {
					// A "my" fragment that already exists is shown again and its counts refreshed;
					// a newly added one gets neither call here.
					transaction.show(myFragment);
					/** 已存在时刷新显示的个数 **/
					((MyFragment) myFragment).updateFlagSum();
				}
				break;
		}
		
		// commitAllowingStateLoss lets the switch commit even after the activity state has been
		// saved, accepting that the change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (nearbyFragment != null) {
			transaction.hide(nearbyFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}
	
	/**
	 * 广播注册
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvirix.ticket.refresh");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播处理
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elvirix.ticket.refresh")) {
				// The "my" fragment exists only after its tab has been opened once, so the refresh
				// is skipped until then.
				if (MainScenicActivity.this.myFragment != null) {
					((MyFragment) myFragment).updateFlagSum();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so the receiver does not
		// outlive the activity.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				mBroadcastReceiver);
		super.onDestroy();
	}
	
}
