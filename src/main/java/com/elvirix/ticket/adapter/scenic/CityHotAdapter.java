/*
 * Shows City items in the city grid with the item_city layout; the title, not the name, is both
 * the cell text and the value compared with the current city.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.City;

import java.util.List;

/**
 * 城市选择页的热门城市格子（显示 title）。
 */
public class CityHotAdapter extends CityGridAdapter<City> {

	public CityHotAdapter(Context context, List<City> list, String currentCity) {
		super(context, list, currentCity, R.layout.item_city);
	}

	@Override
	protected String name(City item) {
		return item.getTitle();
	}
}
