package com.elvirix.ticket.ui.widget.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for rows holding a SwipeLayout: generateView makes a row, fillValues binds it. A reused
 * row is shut first, so an open row does not carry over to other data.
 */
public abstract class SwipeAdapter extends BaseAdapter {

	/** Id of the SwipeLayout in the row layout. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		} else {
			((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, convertView);
		return convertView;
	}
}
