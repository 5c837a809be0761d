/*
 * Shows saved search entries in the city grid with the item_city layout, taking both the cell text
 * and the value compared with the current city from each entry's content.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.SearchAutoData;

import java.util.List;

/**
 * 城市选择页的历史城市格子。
 */
public class CityHistoryAdapter extends CityGridAdapter<SearchAutoData> {

	public CityHistoryAdapter(Context context, List<SearchAutoData> list, String currentCity) {
		super(context, list, currentCity, R.layout.item_city);
	}

	@Override
	protected String name(SearchAutoData item) {
		return item.getContent();
	}
}
