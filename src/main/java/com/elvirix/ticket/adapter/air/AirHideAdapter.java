/*
 * Lists the seat classes of one flight, each row showing seat name, discount, price and, when few
 * remain, the seat count. The flight info and time given to the constructor are shared by all
 * rows. A row tap sends them, with that row's AirSpaceInfo, to LoginActivity when no token is
 * stored, or straight to AirOrderEditActivity otherwise.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;

import java.util.ArrayList;

/**
 * 显示的列表中点击下拉后显示的内容
 * 
 */
public class AirHideAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AirSpaceInfo> listSpace;
	/**
	 * The constructor always replaces this default with the flight it is given.
	 */
	private AirPlaneInfo airPlaneInfo = new AirPlaneInfo();// 航班信息
	private String time;

	/**
	 * Keeps the caller's list by reference; getCount and each bind read it live.
	 */
	public AirHideAdapter(Context mContext,
			ArrayList<AirSpaceInfo> listSpace, AirPlaneInfo airPlaneInfo,
			String time) {
		super();
		this.mContext = mContext;
		this.listSpace = listSpace;
		this.time = time;
		this.airPlaneInfo = airPlaneInfo;
	}

	@Override
	public int getCount() {
		return listSpace.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_lv_hide_airsearch, null);
			holder = new ViewHolder();
			holder.tvRoomType = (TextView) convertView
					.findViewById(R.id.tv_roomtype_item_hide);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_discount_item_hide);
			holder.tvLeft = (TextView) convertView
					.findViewById(R.id.tv_num_item_hide);
			holder.tvFanQuan = (TextView) convertView
					.findViewById(R.id.tv_fanquan_item_hide);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_item_hide);
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_item_hide);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AirSpaceInfo airSpaceInfo = listSpace.get(position);
		holder.tvRoomType.setText(airSpaceInfo.getSeatName());
		// A null or empty discount hides the label, while "7.5" shows as "7.5折". Visibility is set
		// both ways because recycled rows may carry the previous row's state.
		if (airSpaceInfo.getDiscount() == null
				|| airSpaceInfo.getDiscount().isEmpty()) {
			holder.tvDiscount.setVisibility(View.GONE);
		} else {
			holder.tvDiscount.setVisibility(View.VISIBLE);
			holder.tvDiscount.setText(airSpaceInfo.getDiscount() + "折");
		}
		
		holder.tvPrice.setText(airSpaceInfo.getPrice());

		// The seat count must not be null and must be an empty string or an integer. An empty
		// value hides the count; 7 shows "7张", while 10 or more hides it.
		if (!listSpace.get(position).getSeatNum().equals("")) {
			int num = Integer.parseInt(listSpace.get(position).getSeatNum());
			if (num < 10) {
				holder.tvLeft.setText(num + "张");
				holder.tvLeft.setVisibility(View.VISIBLE);
			} else {
				holder.tvLeft.setVisibility(View.GONE);
			}
		} else {
			holder.tvLeft.setVisibility(View.GONE);
		}

		holder.llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AirSpaceInfo airSpaceInfo = listSpace.get(position);
				SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
						mContext);
				// An empty stored token sends the user to LoginActivity with the flag
				// "airOrderEdit" plus the same three extras the order screen gets; any other token
				// opens AirOrderEditActivity directly.
				if (sharePreferenceUtil.getToken().equals("")) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("flag", "airOrderEdit");
					intent.putExtra("airSpaceInfo", airSpaceInfo);
					intent.putExtra("airPlaneInfo", airPlaneInfo);
					intent.putExtra("time", time);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							AirOrderEditActivity.class);
					intent.putExtra("airSpaceInfo", airSpaceInfo);
					intent.putExtra("airPlaneInfo", airPlaneInfo);
					intent.putExtra("time", time);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView tvRoomType, tvDiscount, tvLeft, tvPrice, tvFanQuan;
		private LinearLayout llContent;
	}

}
