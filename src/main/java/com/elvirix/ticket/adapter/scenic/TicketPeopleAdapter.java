/*
 * Shows the saved ticket collectors with name, mobile and ID card. Tapping a row's edit icon opens
 * AddOrEditTravellerActivity, passing the owner's id and fields as separate extras. The adapter
 * never changes the list itself.
 */
package com.elvirix.ticket.adapter.scenic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.ui.scenic.AddOrEditTravellerActivity;

import java.util.List;

/**
 * 取票人列表的适配器
 * 
 * 
 */
public class TicketPeopleAdapter extends BaseAdapter {
	private List<TickerOwner> list;
	private Context context;
	private LayoutInflater inflater;

	public TicketPeopleAdapter(Context context, List<TickerOwner> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.commoninfo_ticket_item, null);
			holder = new ProductHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobilephone = (TextView) convertView.findViewById(R.id.mobilephone);
			holder.identification = (TextView) convertView.findViewById(R.id.identification);
			holder.edit_ren = (ImageView) convertView.findViewById(R.id.edit_ren);

			convertView.setTag(holder);

		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		final TickerOwner ticketPeople = list.get(position);
		holder.name.setText(ticketPeople.getName());
		// Labels are joined without a space, and string concatenation shows a null mobile or ID as
		// "null".
		holder.mobilephone.setText("手机号"+ticketPeople.getMobile());
		holder.identification.setText("身份证"+ticketPeople.getIdCard());

		// A new listener is set on each bind, so a recycled icon edits the owner now at this
		// position, not the one it was first made for.
		holder.edit_ren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AddOrEditTravellerActivity.class);
				// The owner is sent as separate string extras (id, name, mobile and idCard) rather
				// than as one object, along with the mode value "edit".
				intent.putExtra("traveller_type", "edit");
				intent.putExtra("id", ticketPeople.getId());
				intent.putExtra("name", ticketPeople.getName());
				intent.putExtra("mobile", ticketPeople.getMobile());
				intent.putExtra("idCard", ticketPeople.getIdCard());
				// The cast below needs the context to be an Activity. overridePendingTransition
				// must follow startActivity to replace the default transition with the slide
				// animation.
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		return convertView;
	}

	class ProductHolder {
		TextView name;
		TextView mobilephone;
		TextView identification;
		ImageView edit_ren;
	}
}
