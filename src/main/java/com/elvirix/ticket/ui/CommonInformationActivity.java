/*
 * Shows a two-tab contacts screen in which the first tab holds the frequent-passenger list and the
 * second holds the mailing-address list, both placed in the R.id.comminfo container. Each fragment
 * is created the first time its tab is chosen and is then hidden or shown, never re-added. Tapping
 * a tab header first restyles the indicator image and label colours, then calls setChioceItem.
 * setChioceItem uses the fManager that initWidget sets, so initWidget must run first.
 */
package com.elvirix.ticket.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;

/**
 * 通讯录页面
 */
public class CommonInformationActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView comm_back_btn;
	private ImageView lk_img;
	private ImageView dz_img;
	private TextView comm_lk_tv;
	private TextView comm_dz_tv;
	private RelativeLayout comm_lk;
	private RelativeLayout comm_dz;
	private CommonlyPassengerFragment mCommonlyPassengerFragment;
	private CommonlyAddressFragment mCommonlyAddressFragment;
	public FragmentManager fManager;// 管理fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means the fragment manager restores no earlier
		// fragments, so the setChioceItem(0) call below always adds a fresh passenger fragment.
		super.onCreate(null);
		setContentView(R.layout.activity_common_info);
		initWidget();
		setChioceItem(0);

	}

	public void initWidget() {
		fManager = getSupportFragmentManager();
		comm_back_btn = (ImageView) findViewById(R.id.comm_back_btn);
		comm_back_btn.setOnClickListener(this);
		comm_lk = (RelativeLayout) findViewById(R.id.comm_lk);
		comm_lk.setOnClickListener(this);
		comm_dz = (RelativeLayout) findViewById(R.id.comm_dz);
		comm_dz.setOnClickListener(this);
		comm_lk_tv = (TextView) findViewById(R.id.comm_lk_tv);
		comm_dz_tv = (TextView) findViewById(R.id.comm_dz_tv);
		lk_img = (ImageView) findViewById(R.id.lk_img);
		dz_img = (ImageView) findViewById(R.id.dz_img);
	}

	/**
	 * Position 0 selects passengers and 1 selects addresses. Any other value only hides both
	 * fragments and commits, which leaves the container empty.
	 */
	public void setChioceItem(int position) {
		FragmentTransaction transaction = fManager.beginTransaction();
		// Hiding both fragments first means only the fragment shown or added in the switch is
		// visible after commit.
		hideFragments(transaction);
		switch (position) {
		case 0:
			// The first selection adds the fragment. Later selections only show it again, so the
			// fragment instance and its loaded list are kept across tab switches.
			if (mCommonlyPassengerFragment == null) {
				mCommonlyPassengerFragment = new CommonlyPassengerFragment(CommonInformationActivity.this);
				transaction.add(R.id.comminfo, mCommonlyPassengerFragment);
			} else {
				transaction.show(mCommonlyPassengerFragment);
			}
			break;
		case 1:
			if (mCommonlyAddressFragment == null) {
				mCommonlyAddressFragment = new CommonlyAddressFragment(CommonInformationActivity.this);
				transaction.add(R.id.comminfo, mCommonlyAddressFragment);
			} else {
				transaction.show(mCommonlyAddressFragment);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mCommonlyAddressFragment != null) {
			transaction.hide(mCommonlyAddressFragment);
		}
		if (mCommonlyPassengerFragment != null) {
			transaction.hide(mCommonlyPassengerFragment);
		}
	}

	/**
	 * 页面点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back_btn:
			finish();
			break;
		case R.id.comm_lk:
			// The selected tab gets a visible underline image and the #FFF34B4A text colour, while
			// the other tab's image is made invisible and its text set to #FF4A4A4A. The comm_dz
			// case mirrors this.
			lk_img.setVisibility(View.VISIBLE);
			dz_img.setVisibility(View.INVISIBLE);
			comm_lk_tv.setTextColor(Color.parseColor("#FFF34B4A"));
			comm_dz_tv.setTextColor(Color.parseColor("#FF4A4A4A"));
			setChioceItem(0);
			break;
		case R.id.comm_dz:
			lk_img.setVisibility(View.INVISIBLE);
			dz_img.setVisibility(View.VISIBLE);
			comm_lk_tv.setTextColor(Color.parseColor("#FF4A4A4A"));
			comm_dz_tv.setTextColor(Color.parseColor("#FFF34B4A"));
			setChioceItem(1);
			break;
		default:
			break;
		}
	}
}
