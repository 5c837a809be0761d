/*
 * Puts City items into the shared city grid with the air_item_city layout, showing each city's
 * name; that name is also what CityGridAdapter compares with the current city.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.CityGridAdapter;
import com.elvirix.ticket.bean.scenic.City;

import java.util.List;

/**
 * 机票选择城市的热门城市格子。
 */
public class AirHotCityAdapter extends CityGridAdapter<City> {

	public AirHotCityAdapter(Context context, List<City> list, String currentCity) {
		super(context, list, currentCity, R.layout.air_item_city);
	}

	@Override
	protected String name(City item) {
		return item.getName();
	}
}
