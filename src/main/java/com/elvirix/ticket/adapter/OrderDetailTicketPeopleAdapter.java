/*
 * Lists the passengers of an order, each row giving the contact name, mobile and card, a marker
 * shown only for the first contact, and a divider line. The divider spans the full width under the
 * last row and is inset on both sides under every other row.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Passengers;
import com.elvirix.ticket.common.utils.AppUtil;

import java.util.List;

public class OrderDetailTicketPeopleAdapter extends BaseAdapter {

	private Context context;
	private List<Passengers> list;
	private LayoutInflater inflater;

	public OrderDetailTicketPeopleAdapter(Context context,
			List<Passengers> list) {
		super();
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
	public Object getItem(int positon) {
		return positon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProductHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.order_detail_ticketpeople_item, null);

			holder = new ProductHolder();

			holder.chuyouren = (TextView) view
					.findViewById(R.id.chuyouren);
			holder.chuyouren_select_info = (TextView) view
					.findViewById(R.id.chuyouren_select_info);
			holder.telephone = (TextView) view.findViewById(R.id.telephone);
			holder.baoxianhao = (TextView) view.findViewById(R.id.baoxianhao);
			holder.line = view.findViewById(R.id.line);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}

		Passengers passenger = list.get(position);
		holder.chuyouren.setText(passenger.getContactName());
		// The marker shows when getIsFirstContact is "true" or "1" and any other string hides it.
		// The value must be non-null because equals is called on it.
		if(passenger.getIsFirstContact().equals("true") ||passenger.getIsFirstContact().equals("1")){
			holder.chuyouren_select_info.setVisibility(View.VISIBLE);
		}else{
			holder.chuyouren_select_info.setVisibility(View.GONE);
		}
		holder.telephone.setText(passenger.getContactMobile());
		holder.baoxianhao.setText(passenger.getContactCard());
		
		// The cast needs the line's parent to be a LinearLayout, and the margins are changed
		// directly on the view's own params object.
		ViewGroup.LayoutParams params = holder.line.getLayoutParams();
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) params;
		// Both branches set margins, so a recycled row that was last does not keep zero margins
		// elsewhere. For three passengers, row 2 gets zero margins while rows 0 and 1 get
		// AppUtil.dip2px(context, 15.0F) on the left and right.
		if(position == list.size() - 1){
			para.setMargins(0, 0, 0, 0);
		}else{
			int expandleft = AppUtil.dip2px(context, 15.0F);
			int expandright = AppUtil.dip2px(context, 15.0F);
			para.setMargins(expandleft, 0, expandright, 0);
		}

		return view;
	}

	class ProductHolder {
		TextView chuyouren;
		TextView chuyouren_select_info;
		TextView telephone;
		TextView baoxianhao;
		View line;
	}
}
