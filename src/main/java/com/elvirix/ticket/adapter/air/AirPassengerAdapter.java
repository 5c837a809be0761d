/*
 * Binds a list of MyPassenger entries to passenger_item rows, showing a 1-based ordinal, the name,
 * the status message, the card number and, when there is one, the ticket number. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, so the inflate and the findViewById
 * lookups happen once per row view rather than on every bind.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.MyPassenger;

import java.util.List;

public class AirPassengerAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to the list appear after
	 * notifyDataSetChanged.
	 */
	private List<MyPassenger> passenger;
	private Context context;

	public AirPassengerAdapter(Context context, List<MyPassenger> passengers){
		this.context=context;
		this.passenger=passengers;
	}
	@Override
	public int getCount() {
		return passenger.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the MyPassenger; code that needs the passenger
		// reads the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row is available, so the layout is inflated and its
		// children cached; otherwise the cached holder is read back from the tag.
		if(view ==null ){
			 view =View.inflate(context, R.layout.passenger_item, null);
			 holder =new ViewHolder();
			 holder.item_passengers_num=(TextView) view.findViewById(R.id.item_passengers_num);
			 holder.item_passengers_name=(TextView) view.findViewById(R.id.item_passengers_name);
			 holder.item_passengers_ticket_status=(TextView) view.findViewById(R.id.item_passengers_ticket_status);
			 holder.item_card_num=(TextView) view.findViewById(R.id.item_card_num);
			 holder.item_banks_rl=(RelativeLayout) view.findViewById(R.id.item_banks_rl);
			 holder.item_banks_num=(TextView) view.findViewById(R.id.item_banks_num);
			 view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}
		MyPassenger passengers=passenger.get(position);
		// Numbering starts at one: position 0 shows "1:", position 4 shows "5:".
		holder.item_passengers_num.setText((position+1)+":");
		holder.item_passengers_name.setText(passengers.getName()); 
		holder.item_passengers_ticket_status.setText(passengers.getStatusMsg());
		//证件号码
		holder.item_card_num.setText(passengers.getCard());
		//Passenger  有 tickeNo 时才出现取票号码
		String banks_num=passengers.getTickeNo();
		// TextUtils.isEmpty treats both null and "" as missing and hides the whole ticket-number
		// row; the else branch must set VISIBLE again because a recycled row may have been hidden
		// for an earlier passenger.
		if(TextUtils.isEmpty(banks_num)){
			holder.item_banks_rl.setVisibility(View.GONE);
		}else{
			holder.item_banks_rl.setVisibility(View.VISIBLE);
			holder.item_banks_num.setText(banks_num);
		}
		return view;
	}

	class ViewHolder{
		private TextView item_passengers_num;
		private TextView item_passengers_name;
		private TextView item_passengers_ticket_status;
		private TextView item_card_num;
		private RelativeLayout item_banks_rl;
		private TextView item_banks_num;
	}
}
