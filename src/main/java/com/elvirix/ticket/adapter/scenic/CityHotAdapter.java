package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.City;

import java.util.List;

/**
 * 城市选择页的热门城市格子（显示 title），当前城市用橙色字显示。
 */
public class CityHotAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;
	private String currentCity;
	private LayoutInflater inflater;

	public CityHotAdapter(Context context, List<City> list,
			String currentCity) {
		this.context = context;
		this.list = list;
		this.currentCity = currentCity;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, null);
			holder = new ProductHolder();
			holder.city = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		String name = list.get(position).getTitle();
		holder.city.setText(name);
		if (name != null && name.equals(currentCity)) {
			holder.city.setTextColor(Color.parseColor("#FF911B"));
		} else {
			holder.city.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}

	public final class ProductHolder {
		TextView city;
	}

}
