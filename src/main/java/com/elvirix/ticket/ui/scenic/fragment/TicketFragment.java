/*
 * Shows the ticket page of the scenic detail screen as three collapsible groups, single, package
 * and union tickets, each a header row above its own list. initData, called after onCreateView
 * with the loaded ScenicDetail, swaps the progress view for the content and gives each list a
 * TicketListAdapter of type 0, 1 or 2, or hides that group's header and list when its tickets are
 * null. Tapping a header flips its list and arrow icon, then has the host ScenicDetailActivity
 * resize its pager through resetViewPagerHeight(0).
 */
package com.elvirix.ticket.ui.scenic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.TicketListAdapter;
import com.elvirix.ticket.bean.scenic.ScenicDetail;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;

/**
 * @ClassName TicketFragment
 * @Description 景区详情-门票
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends BaseFragment {

	private CircularProgress loading;
	private LinearLayout ll_content;
	private RelativeLayout rlyout_1, rlyout_2, rlyout_3;
	private MyListView lv_0, lv_1, lv_2;
	/**
	 * Adapters exist only for ticket groups that initData found non-null; the rest stay null.
	 */
	private TicketListAdapter ticket0 = null, ticket1 = null, ticket2 = null;
	private ImageView iv_right0, iv_right1, iv_right2;
	/**
	 * Only isShow2 starts true; isShow0 and isShow1 start false. A true flag makes the next tap
	 * hide the list, so the first tap on header 3 hides lv_2 while the first tap on header 1 sets
	 * lv_0 visible with gray_up.
	 */
	private boolean isShow0, isShow1,isShow2 = true;

	public TicketFragment(Context mContext) {
		super(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ticket, null);
		findViewById();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		loading = (CircularProgress)findViewById(R.id.loading);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		
		rlyout_1 = (RelativeLayout) mView.findViewById(R.id.rlyout_1);
		rlyout_2 = (RelativeLayout) mView.findViewById(R.id.rlyout_2);
		rlyout_3 = (RelativeLayout) mView.findViewById(R.id.rlyout_3);
		// All three headers route their clicks to widgetClick, which tells them apart by view id.
		rlyout_1.setOnClickListener(this);
		rlyout_2.setOnClickListener(this);
		rlyout_3.setOnClickListener(this);
		
		iv_right0 = (ImageView)mView.findViewById(R.id.iv_right0);
		iv_right1 = (ImageView)mView.findViewById(R.id.iv_right1);
		iv_right2 = (ImageView)mView.findViewById(R.id.iv_right2);
		
		//listview底部添加footer
		LinearLayout view = new LinearLayout(mContext);
		// Zero-height, full-width gray footer built the same way newFooterView builds one; each
		// list needs its own instance because a view can have only one parent.
		AbsListView.LayoutParams lLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
		view.setLayoutParams(lLayoutParams);

		lv_0 = (MyListView)mView.findViewById(R.id.lv_0);
		lv_0.addFooterView(view);
		
		lv_1 = (MyListView)mView.findViewById(R.id.lv_1);
		lv_1.addFooterView(newFooterView());
		
		lv_2 = (MyListView)mView.findViewById(R.id.lv_2);
		lv_2.addFooterView(newFooterView());
	}

	/**
	 * Returns a new zero-height gray footer on every call so lv_1 and lv_2 each get a separate
	 * view.
	 */
	private View newFooterView() {
		LinearLayout footer = new LinearLayout(mContext);
		footer.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		return footer;
	}

	/**
	 * Must run after onCreateView; the group and adapter type line up as single 0, package 1,
	 * union 2.
	 */
	public void initData(ScenicDetail detail) {
		
		loading.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
		
		// Only null hides a group; an empty ticket list still gets an adapter and a visible
		// header.
		if(detail.getSingleTickets()!=null){
			ticket0 = new TicketListAdapter(mContext,detail,0);
			lv_0.setAdapter(ticket0);
		}else{
			rlyout_1.setVisibility(View.GONE);
			lv_0.setVisibility(View.GONE);
		}
		
		if(detail.getPackageTickets()!=null){
			ticket1 = new TicketListAdapter(mContext,detail,1);
			lv_1.setAdapter(ticket1);
		}else{
			rlyout_2.setVisibility(View.GONE);
			lv_1.setVisibility(View.GONE);
		}
		
		if(detail.getUnionTickets()!=null){
			ticket2 = new TicketListAdapter(mContext,detail,2);
			lv_2.setAdapter(ticket2);
		}else{
			rlyout_3.setVisibility(View.GONE);
			lv_2.setVisibility(View.GONE);
		}

	}

	@Override
	protected void init() {
		
	}
	

	@Override
	protected void widgetClick(View v) {
		// Ids outside the three headers change nothing here but still reach the pager resize
		// below.
		switch (v.getId()) {
		case R.id.rlyout_1:
			if(isShow0){
				lv_0.setVisibility(View.GONE);
				iv_right0.setBackgroundResource(R.drawable.gray_down);
			}else{
				lv_0.setVisibility(View.VISIBLE);
				iv_right0.setBackgroundResource(R.drawable.gray_up);
			}
			// The flag flips after the views change, so it always records the state the next tap
			// will undo.
			isShow0 = !isShow0;
			break;
		case R.id.rlyout_2:
			if(isShow1){
				lv_1.setVisibility(View.GONE);
				iv_right1.setBackgroundResource(R.drawable.gray_down);
			}else{
				lv_1.setVisibility(View.VISIBLE);
				iv_right1.setBackgroundResource(R.drawable.gray_up);
			}
			isShow1 = !isShow1;
			break;
		case R.id.rlyout_3:
			if(isShow2){
				lv_2.setVisibility(View.GONE);
				iv_right2.setBackgroundResource(R.drawable.gray_down);
			}else{
				lv_2.setVisibility(View.VISIBLE);
				iv_right2.setBackgroundResource(R.drawable.gray_up);
			}
			isShow2 = !isShow2;
			break;
		}
		// the pager keeps its height: measure this page again, folded or unfolded
		((ScenicDetailActivity) mContext).resetViewPagerHeight(0);
	}

}
