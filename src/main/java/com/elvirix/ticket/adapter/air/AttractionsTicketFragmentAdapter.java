/*
 * Supplies a fixed ten rows of the attraction ticket order layout to a list view. getView inflates
 * the row layout when no recycled view is given, looks up its child views once into an
 * AttractionHolder stored as the view's tag, and reads that tag back on reuse. No order data is
 * written into the views, so every row shows the layout's own content.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.view.RoundImageView;

public class AttractionsTicketFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public AttractionsTicketFragmentAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		// The count depends on no data: the list always shows ten rows.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// The position serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttractionHolder holder = null;
		// Child lookups happen only at inflation; a recycled view keeps the holder attached when
		// it was first created.
		if (convertView == null) {
			holder = new AttractionHolder();
			convertView = inflater.inflate(R.layout.fragment_attractions_ticke_all_order_list_item, null);
			holder.attraction_icon = (ImageView)convertView.findViewById(R.id.attraction_icon);
			holder.attraction_order_state = (TextView)convertView.findViewById(R.id.attraction_order_state);
			holder.attraction_tv_name = (TextView)convertView.findViewById(R.id.attraction_tv_name);
			holder.attraction_order_pic = (RoundImageView)convertView.findViewById(R.id.attraction_order_pic);
			holder.attraction_info = (TextView)convertView.findViewById(R.id.attraction_info);
			holder.attraction_date = (TextView)convertView.findViewById(R.id.attraction_date);
			holder.attraction_order_time = (TextView)convertView.findViewById(R.id.attraction_order_time);
			holder.attraction_money = (TextView)convertView.findViewById(R.id.attraction_money);
			holder.attraction_btn2 = (TextView)convertView.findViewById(R.id.attraction_btn2);
			holder.attraction_btn1 = (TextView)convertView.findViewById(R.id.attraction_btn1);
			convertView.setTag(holder);
		} else {
			holder = (AttractionHolder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * References to one row's child views, kept as that row's tag so they are looked up only once.
	 */
	public final class AttractionHolder {
		ImageView attraction_icon ;
		TextView attraction_order_state;
	    TextView attraction_tv_name;
	    RoundImageView attraction_order_pic;
	    TextView attraction_info;
	    TextView attraction_date;
	    TextView attraction_order_time;
	    TextView attraction_money;
	    TextView attraction_btn2;
	    TextView attraction_btn1;

	}

}
