/*
 * Binds a list of DiscountInfo items to rows of the item_lv_airdiscount_home layout, showing
 * departure and arrival city, weekday, date and price for each. Rows are built once and reused
 * through a ViewHolder kept in the view's tag. The adapter reads the caller's list directly, so
 * its size and contents at draw time decide what appears.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.DiscountInfo;
import com.elvirix.ticket.common.utils.MyTimeUtils;

import java.util.List;

/**
 * 机票特价的适配器
 * 
 */
public class DiscountAdapter extends BaseAdapter {

	private Context mContext;
	private List<DiscountInfo> list;

	public DiscountAdapter(Context mContext, List<DiscountInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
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
	 * On a fresh row the layout is inflated and its views cached in a holder; on a recycled row
	 * the holder comes back from the tag, so every row passed in here must have been made by this
	 * method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_lv_airdiscount_home, null);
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
		DiscountInfo discountInfo = list.get(position);
		holder.tvStart.setText(discountInfo.getFromCityName());
		holder.tvEnd.setText(discountInfo.getToCityName());
		holder.tvWeek.setText(discountInfo.getDepWeek());
		// The departure time is formatted as month-day and split on '-', so "03-15" becomes
		// "03月15日"; the formatted text needs a '-' or split[1] is out of range.
		String[] split = MyTimeUtils.timeStamp2Date(discountInfo.getDepTime(),
				"MM-dd").split("-");
		holder.tvDate.setText(split[0] + "月" + split[1] + "日");
		holder.tvPrice.setText(discountInfo.getPrice());
		return convertView;
	}

	class ViewHolder {
		private TextView tvStart, tvEnd, tvWeek, tvDate, tvPrice, tvDiscount;
	}

}
