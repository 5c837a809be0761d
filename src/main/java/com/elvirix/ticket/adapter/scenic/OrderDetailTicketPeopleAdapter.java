/*
 * Lists the passengers of an order, one row each with a name, a marker shown for the first
 * contact, a mobile number and an optional card number with its label. getView inflates
 * order_detail_ticketpeople_item once per row view, caches its children in a ProductHolder tag,
 * and rebinds them on every call. The line view is inset on both sides in every row except the
 * last, where its margins are zero.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Passengers;
import com.elvirix.ticket.common.utils.AppUtil;

import java.util.List;

public class OrderDetailTicketPeopleAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<Passengers> list;
	
	public OrderDetailTicketPeopleAdapter(Context context, List<Passengers> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_detail_ticketpeople_item, null);
			holder = new ProductHolder();
			holder.chuyouren = (TextView) convertView.findViewById(R.id.chuyouren);
			holder.chuyouren_select_info = (TextView) convertView.findViewById(R.id.chuyouren_select_info);
			holder.telephone = (TextView) convertView.findViewById(R.id.telephone);
			holder.baoxianhao_str = (TextView) convertView.findViewById(R.id.baoxianhao_str);
			// Saves the label text the layout gives baoxianhao_str, read once at inflation before
			// any item clears it, so it can be restored when a recycled row binds an item that has
			// a card.
			holder.baoxianhaoLabel = holder.baoxianhao_str.getText();
			holder.baoxianhao = (TextView) convertView.findViewById(R.id.baoxianhao);
			holder.line = (View) convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		Passengers test = list.get(position);
		holder.chuyouren.setText(test.getContactName());
		// The marker shows when getIsFirstContact is "true" or "1" and is hidden for any other
		// string; the explicit GONE keeps a recycled row from showing a previous item's marker.
		if(test.getIsFirstContact().equals("true") || test.getIsFirstContact().equals("1")){
			holder.chuyouren_select_info.setVisibility(View.VISIBLE);
		}else{
			holder.chuyouren_select_info.setVisibility(View.GONE);
		}
		holder.telephone.setText(test.getContactMobile());
		// A null or empty card blanks both the label and the value by setting empty text rather
		// than by changing their visibility.
		if(TextUtils.isEmpty(test.getContactCard())){
			holder.baoxianhao_str.setText("");
			holder.baoxianhao.setText("");
		}else{
			holder.baoxianhao_str.setText(holder.baoxianhaoLabel);
			holder.baoxianhao.setText(test.getContactCard());
		}
		// The cast assumes that line sits directly inside a LinearLayout in the row layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.line.getLayoutParams();// 获取当前控件的布局对象
		// With 3 passengers, positions 0 and 1 get left and right margins from dip2px for 15, and
		// position 2 gets zero margins; both branches set margins because a recycled row may carry
		// the other case.
		if(position==list.size()-1){
			params.setMargins(0, 0, 0, 0);
		}else{
			params.setMargins(AppUtil.dip2px(context, 15), 0, AppUtil.dip2px(context, 15), 0);
		}

		return convertView;
	}

	class ProductHolder{
		TextView chuyouren;
		TextView chuyouren_select_info;
		TextView telephone;
		TextView baoxianhao_str;
		CharSequence baoxianhaoLabel;
		TextView baoxianhao;
		View line;
	}
}
