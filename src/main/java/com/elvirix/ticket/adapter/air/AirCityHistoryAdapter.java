package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.SearchAutoData;

import java.util.List;

/**
 * 机票选择城市的历史城市格子，当前城市用橙色字显示
 */
public class AirCityHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<SearchAutoData> list;
	private String currentCity;

	public AirCityHistoryAdapter(Context mContext, List<SearchAutoData> list,
			String currentCity) {
		this.mContext = mContext;
		this.list = list;
		this.currentCity = currentCity;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.air_item_city, null);
			holder = new ViewHolder();
			holder.tvCity = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position).getContent();
		holder.tvCity.setText(name);
		if (name != null && name.equals(currentCity)) {
			holder.tvCity.setTextColor(Color.parseColor("#FF911B"));
		} else {
			holder.tvCity.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvCity;
	}

}
