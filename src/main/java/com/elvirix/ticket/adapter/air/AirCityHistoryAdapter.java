/*
 * Puts saved search entries into the shared city grid with the air_item_city layout, using each
 * entry's content as the cell text, which is also what CityGridAdapter compares with the current
 * city.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.CityGridAdapter;
import com.elvirix.ticket.bean.scenic.SearchAutoData;

import java.util.List;

/**
 * 机票选择城市的历史城市格子。
 */
public class AirCityHistoryAdapter extends CityGridAdapter<SearchAutoData> {

	public AirCityHistoryAdapter(Context context, List<SearchAutoData> list, String currentCity) {
		super(context, list, currentCity, R.layout.air_item_city);
	}

	@Override
	protected String name(SearchAutoData item) {
		return item.getContent();
	}
}
