/*
 * Hosts the air ticket home screen, where a radio group switches between a home fragment and a
 * discount fragment in one container. The starting tab comes from the intent's type extra, and
 * setChioceItem creates each fragment once, then hides and shows them. The static type is shared
 * between onCreate, the tab listener and onResume, which returns to the home tab whenever type is
 * 0. A "my orders" text view opens AirOrderListActivity and ignores taps that come too soon after
 * the last accepted one.
 */
package com.elvirix.ticket.ui.air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.ui.air.fragment.DiscountFragmentAir;
import com.elvirix.ticket.ui.air.fragment.HomeFragmentAir;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;

import java.util.Calendar;

public class MainAirActivity extends SwipeBackActivity {

    private RadioGroup rGroup;

    private BaseFragment homeFragment; // 航空首页面
    private BaseFragment discountFragment;	// 航空打折机票

    public FragmentManager fManager;
    /**
     * Static, so it is shared by every instance and outlives the activity. Choosing the home tab
     * sets it to 0; choosing the discount tab leaves it unchanged.
     */
    public static int type = 0; 
    private Context mContext;
    private TextView tvOrder;
    private long lastClickTime = 0;
    private BaseFragment ordersFragment;
	private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the fragment manager restores no old
        // fragments, so setChioceItem always builds fresh ones.
        super.onCreate(null);
        setContentView(R.layout.activity_main_air);

        mContext = this;

        initView();

    }

    private void initView() {

        fManager = getSupportFragmentManager();
        rGroup = (RadioGroup) findViewById(R.id.rg_main_air);
        // 默认设置
        ((RadioButton) rGroup.getChildAt(0)).setChecked(true);
        tvOrder = (TextView) findViewById(R.id.tv_myorder_airmain);
        tvOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
                // A tap opens the order list only if more than 800 ms have passed since the last
                // accepted tap. For example, taps at 1000 and 1500 ms open it once, because the
                // 500 ms gap is not enough.
                if (currentTime - lastClickTime > 800) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(mContext, AirOrderListActivity.class);
                    intent.putExtra("specices", "机票");
                    startActivity(intent);
                }
			}
		});
        intent = getIntent();
        // Any value other than 0 or 1 falls back to the home tab in the branches below.
        type = intent.getExtras().getInt("type", 0);

        if (type == 0) {
            setChioceItem(0);
            ((RadioButton) rGroup.getChildAt(0)).setChecked(true);
        } else if (type == 1) {
            setChioceItem(1);
            ((RadioButton) rGroup.getChildAt(1)).setChecked(true);
        } else {
            setChioceItem(0);
            ((RadioButton) rGroup.getChildAt(0)).setChecked(true);
        }

        // The listener is attached after the initial setChecked calls, so those calls do not
        // trigger it.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_search_airmain:
                    type = 0;
                    setChioceItem(0);
                    break;
                case R.id.rb_discount_airmain:
                    setChioceItem(1);
                    break;

                default:
                    break;
                }
            }
        });

    }

    @Override
    protected void onResume() {

        // onResume also runs right after onCreate, so with type 0 the home tab is selected a
        // second time; that second call only shows the existing fragment.
        if (type == 0) {
            setChioceItem(0);
            ((RadioButton) rGroup.getChildAt(0)).setChecked(true);

        } 

        super.onResume();
    }

    /**
     * Each call hides every fragment already created, then either adds the requested fragment on
     * first use or shows it. Using commitAllowingStateLoss lets this run even after the activity
     * state has been saved.
     */
    public void setChioceItem(int position) {
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideFragments(fTransaction);
        switch (position) {
        case 0: // 首页界面
            if (homeFragment == null) {
                homeFragment = new HomeFragmentAir(mContext);
                fTransaction.add(R.id.ft_content_airmain, homeFragment);
            } else {
                fTransaction.show(homeFragment);
            }
            break;
        case 1:
            // 打折机票
            if (discountFragment == null) {
                discountFragment = new DiscountFragmentAir(mContext);
                fTransaction.add(R.id.ft_content_airmain, discountFragment);
            } else {
                fTransaction.show(discountFragment);
            }
            break;

        default:
            break;
        }
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that have not been created yet are skipped, because only added fragments can be
     * hidden.
     */
    private void hideFragments(FragmentTransaction fTransaction) {
        if (homeFragment != null) {
            fTransaction.hide(homeFragment);
        }
        if (discountFragment != null) {
            fTransaction.hide(discountFragment);
        }

    }

}
