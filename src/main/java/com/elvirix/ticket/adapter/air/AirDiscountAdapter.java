/*
 * Binds AirDiscountInfo items to rows of item_lv_airdiscount, showing the two cities, price,
 * weekday and a month-day date. A ViewHolder stored in each row's tag caches the looked-up views,
 * so recycled rows skip findViewById.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirDiscountInfo;
import com.elvirix.ticket.common.utils.MyTimeUtils;

import java.util.List;

/**
 * 机票特价的适配器
 * 
 */
public class AirDiscountAdapter extends BaseAdapter {

	private Context mContext;
	private List<AirDiscountInfo> list;

	public AirDiscountAdapter(Context mContext, List<AirDiscountInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Counts the caller's list directly, so it must not be null, and changes to it show up on
		// the next refresh.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * New rows are inflated and their holder cached; reused rows fetch it from the tag, which
	 * assumes they were inflated here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.item_lv_airdiscount, null);
			holder = new ViewHolder();
			holder.tvStart = (TextView) convertView
					.findViewById(R.id.tv_start_item_airdiscount);
			holder.tvEnd = (TextView) convertView
					.findViewById(R.id.tv_end_item_airdiscount);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date_item_airdiscount);
			holder.tvWeek = (TextView) convertView
					.findViewById(R.id.tv_week_item_airdiscount);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_item_airdiscount);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_date_item_airdiscount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AirDiscountInfo airDiscountInfo = list.get(position);
		holder.tvStart.setText(airDiscountInfo.getFromCityName());
		holder.tvEnd.setText(airDiscountInfo.getToCityName());
		holder.tvPrice.setText(airDiscountInfo.getPrice());
		holder.tvWeek.setText(airDiscountInfo.getDepWeek());
		// The departure time is rendered with "MM-dd" and split on '-', so "11-02" shows as
		// "11月02日"; both parts must exist or split[1] throws.
		String[] split = MyTimeUtils
				.timeStamp2Date(airDiscountInfo.getDepTime(), "MM-dd")
				.split("-");
		holder.tvDate.setText(split[0] + "月" + split[1] + "日");
		return convertView;
	}

	class ViewHolder {
		private TextView tvStart, tvEnd, tvWeek, tvDate, tvPrice, tvDiscount;
	}

}
