/*
 * Hosts three bottom tabs in one container. Each tab's fragment is created the first time it is
 * chosen, and afterwards the existing instances are hidden and shown. The RadioGroup listener, the
 * startup and resume checks of MyApplication.changeFlag, and a local refresh broadcast all route
 * through setChioceItem or updateFlagSum on the "my" fragment. A second back press within two
 * seconds finishes the activity.
 */
package com.elvirix.ticket.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.ui.air.fragment.AirMyFragment;
import com.elvirix.ticket.ui.scenic.fragment.NearbyFragment;

/* 主界面：首页、身边、我的 */
public class MainActivity extends FragmentActivity {
	private RadioGroup mRadioGroup;
	public FragmentManager fManager;
	/** 每个页面第一次选中时创建，之后只隐藏或显示 */
	private BaseFragment homeFragment, nearbyFragment, myFragment;
	private long exitTime = 0;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null skips restoring previously saved fragments. The fragment manager then holds
		// only the instances this activity creates and tracks in its fields.
		super.onCreate(null);
		setContentView(R.layout.activity_main_scenic);
		context = this;
		init();
		registerBoradcastReceiver();
	}

	private void init() {
		fManager = getSupportFragmentManager();
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The button is checked before the listener is attached, so only the explicit
		// setChioceItem call switches the tab here.
		if (MyApplication.changeFlag == 2) {
			((RadioButton) mRadioGroup.getChildAt(2)).setChecked(true);
			setChioceItem(2);
		} else {
			setChioceItem(0);
		}
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
		// 从订单列表返回时回到"我的"，只回一次
		if (MyApplication.changeFlag == 2) {
			MyApplication.changeFlag = 0;
			((RadioButton) mRadioGroup.getChildAt(2)).setChecked(true);
			setChioceItem(2);
		}
		super.onResume();
	}

	public void setChioceItem(int index) {
		// Every existing fragment is hidden before the chosen one is added or shown, so only the
		// chosen one stays visible. An index outside 0 to 2 leaves all of them hidden. Showing an
		// existing tab 2 also refreshes its count.
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment(context);
				transaction.add(R.id.flayout_content, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			if (nearbyFragment == null) {
				nearbyFragment = new NearbyFragment(context);
				transaction.add(R.id.flayout_content, nearbyFragment);
			} else {
				transaction.show(nearbyFragment);
			}
			break;
		case 2:
			if (myFragment == null) {
				myFragment = new AirMyFragment(context);
				transaction.add(R.id.flayout_content, myFragment);
			} else {
				transaction.show(myFragment);
				((AirMyFragment) myFragment).updateFlagSum();
			}
			break;
		}
		// Commits even after state has been saved, accepting that the change may be lost in that
		// case.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 两秒内按两次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms shows the hint and stores the time. A second press at
			// 11500 ms is within 2000 ms and finishes the activity; one at 12500 ms would show the
			// hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvirix.ticket.refresh");
		LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Handles the refresh action by updating the "my" fragment, but only if that fragment has
	 * already been created.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("com.elvirix.ticket.refresh".equals(intent.getAction()) && myFragment != null) {
				((AirMyFragment) myFragment).updateFlagSum();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver is removed along with the
		// activity.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
