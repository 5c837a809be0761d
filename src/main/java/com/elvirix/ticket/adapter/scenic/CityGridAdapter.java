/*
 * Base for the city grids: it holds the item list, the current city name and a layout id, and a
 * subclass only supplies each cell's text through name(). getView reuses a recycled cell when
 * offered, writes that text into the view with id city, which the layout must contain, and colours
 * it by comparing the text with currentCity.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;

import java.util.List;

/**
 * 选择城市页的城市格子（历史、热门），当前城市用橙色字显示；子类给出每格显示的名字和格子布局。
 */
public abstract class CityGridAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;
	private String currentCity;
	private int layout;

	protected CityGridAdapter(Context context, List<T> list, String currentCity, int layout) {
		this.context = context;
		this.list = list;
		this.currentCity = currentCity;
		this.layout = layout;
	}

	/** 格子里显示的城市名 */
	protected abstract String name(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		TextView city = (TextView) convertView.findViewById(R.id.city);
		String name = name(list.get(position));
		city.setText(name);
		// A null name is shown grey; with currentCity "X", a cell whose name is "X" gets #FF911B
		// and any other gets #666666.
		city.setTextColor(Color.parseColor(name != null && name.equals(currentCity) ? "#FF911B" : "#666666"));
		return convertView;
	}
}
