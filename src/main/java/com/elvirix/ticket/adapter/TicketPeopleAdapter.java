/*
 * Read-only list adapter that fills each row with one TicketPeople entry's name, mobile number and
 * ID card, each number behind a fixed label. It has no click handling or selection state. It
 * reuses rows through a holder kept in the view's tag, and getItem returns the position rather
 * than the entry.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.TicketPeople;

import java.util.List;

public class TicketPeopleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TicketPeople> list;

	public TicketPeopleAdapter(Context context,List<TicketPeople> list){
		this.context=context;
		this.list=list;
		inflater = (LayoutInflater) this.context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned in place of the entry; callers must look the entry up in the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder viewHolder = null;
		// A new row is inflated and its views are cached only when nothing is recycled; later
		// binds read the holder back from the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.commoninfo_ticket_item, null);
			viewHolder = new ProductHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			viewHolder.mobilephone = (TextView)convertView.findViewById(R.id.mobilephone);
			viewHolder.identification = (TextView)convertView.findViewById(R.id.identification);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ProductHolder)convertView.getTag();
		}
		TicketPeople people = list.get(position);
		
		viewHolder.name.setText(people.getName());
		// The labels are joined directly with the values, so a null mobile or ID card is shown as
		// the text "null".
		viewHolder.mobilephone.setText("手机号"+people.getMobile());
		viewHolder.identification.setText("身份证"+people.getIdCard());
		return convertView;
	}

	class ProductHolder{
		TextView name,mobilephone,identification;
	}
}
