/*
 * Shows the passengers of an air ticket order as a checkable list for refunding, and reports
 * running totals for the checked ones. A row click toggles the passenger's isSelecte flag only
 * when its status text equals the fixed success literal and its use status is "0". Any other row
 * opens a CountdownDialog instead. After each toggle, and on every row bind, getSelectNum
 * recomputes the totals over the whole list and hands the map to the ChangeListener. getView calls
 * the listener unconditionally, so setOnSelectNumChangeListener has to be called before the list
 * is first drawn.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirRefunPassenger;
import com.elvirix.ticket.dialog.CountdownDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundPassengerAdapter extends BaseAdapter {
	private Context context;
	private List<AirRefunPassenger> listInfo;
	/**
	 * Holds the latest refusal dialog so that the button handler created with it can dismiss it;
	 * each refused click replaces it.
	 */
	private CountdownDialog dialog;
	/**
	 * Receives the totals map built by getSelectNum, both after a toggle and on every row bind.
	 */
	ChangeListener listener;
	
	public RefundPassengerAdapter(Context context, List<AirRefunPassenger> listInfo) {
		this.context = context;
		this.listInfo = listInfo;
	}

	@Override
	public int getCount() {
		return listInfo.size() > 0 ? listInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the passenger object; passenger data is read
		// from listInfo directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only newly inflated rows look up their child views; recycled rows get the cached
		// ViewHolder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.refund_passenger_item, null);
			holder = new ViewHolder();
			holder.refun_passenger = (TextView) convertView.findViewById(R.id.refun_passenger);
			holder.refun_passenger_name = (TextView) convertView.findViewById(R.id.refun_passenger_name);
			holder.refun_passenge_img = (ImageView) convertView.findViewById(R.id.refun_passenge_img);
			holder.refun_passenger_rl = (RelativeLayout) convertView.findViewById(R.id.refun_passenger_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check icon is set from the data on every bind, because a recycled row still shows
		// the icon of the passenger it last held.
		if (listInfo.get(position).isSelecte()) {
			holder.refun_passenge_img.setImageResource(R.drawable.icon_checked);
		} else {
			holder.refun_passenge_img.setImageResource(R.drawable.icon_not_checked);
		}
		
		// A final copy, so the anonymous click listener can reach this row's views.
		final ViewHolder holder1 = holder;
		holder.refun_passenger_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle is allowed only when both the status literal and a use status of "0"
				// match; a mismatch on either shows the refusal dialog and leaves the selection as
				// it was.
				if(listInfo.get(position).getStatusMsg().equals("出票成功") && listInfo.get(position).getUseStatus().equals("0")){
					if (listInfo.get(position).isSelecte()) {
						holder1.refun_passenge_img.setImageResource(R.drawable.icon_not_checked);
						listInfo.get(position).setSelecte(false);
					} else {
						holder1.refun_passenge_img.setImageResource(R.drawable.icon_checked);
						listInfo.get(position).setSelecte(true);
					}
					
					// The listener is told first, then notifyDataSetChanged rebinds the visible
					// rows, and each rebind calls the listener again with the same totals.
					listener.getSelectNum(getSelectNum());
					notifyDataSetChanged();
					
				}else{
					
					// The dialog's only button dismisses it and nothing else changes.
					dialog = new CountdownDialog(context, R.style.mystyle, "该票已经使用，不支持退票");
					dialog.show();
					dialog.setButtonClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				
			}
		});

		// Numbering starts at 1, so position 0 is labelled as passenger 1.
		holder.refun_passenger.setText("乘机人" + (position + 1) + ":");
		holder.refun_passenger_name.setText(listInfo.get(position).getName());
		// Each bind walks the whole list again to rebuild the totals, so the listener fires once
		// per row drawn.
		listener.getSelectNum(getSelectNum());
		return convertView;
	}

	/**
	 * Sums the order price, cancellation fee and refund price of the selected passengers. It joins
	 * their ids with "," and their names with "/". Example: two selected with refund prices "100"
	 * and "50.5" give reFundMoney "150.5" and orderIds "id1,id2". With none selected the money
	 * keys hold "0.0" and ids and names are empty. A non-numeric price makes the BigDecimal
	 * constructor throw NumberFormatException.
	 */
	public Map<String, String> getSelectNum() {
		//所选乘机人的订单金额合计
		BigDecimal personMoney = BigDecimal.ZERO;
		//需要支付的手续费 
		BigDecimal showxufeiMoney = BigDecimal.ZERO;
		//实际获取的退款金额
		BigDecimal reFundMoney = BigDecimal.ZERO;
		//被退票的订单id
		String orderIds = "";
		//被退票的乘机人姓名
		String names = "";
		// Selected passengers are collected in list order, so the ids and names come out in the
		// same sequence.
		List<AirRefunPassenger> infos = new ArrayList<AirRefunPassenger>();
		for (int i = 0; i < listInfo.size(); i++) {
			AirRefunPassenger info = listInfo.get(i);
			if (info.isSelecte()) {
				infos.add(info);
				personMoney = personMoney.add(new BigDecimal(info.getOrderPrice().trim()));
				showxufeiMoney = showxufeiMoney.add(new BigDecimal(info.getCancellationFee().trim()));
				reFundMoney = reFundMoney.add(new BigDecimal(info.getRefundPrice().trim()));
			}
		}
		// Zero selected leaves both strings empty and one selected takes the single branch. With
		// more, the separator follows every entry but the last, so ids a, b, c give "a,b,c" and
		// their names "a/b/c".
		if(infos != null && infos.size() > 0){
			if(infos.size() == 1){
				orderIds = orderIds+infos.get(0).getId();
				names = names + infos.get(0).getName();
			}else{
				for(int i = 0;i < infos.size();i++){
					if(i != infos.size()-1){
						orderIds = orderIds + infos.get(i).getId()+",";
						names = names + infos.get(i).getName()+"/";
					}else{
						orderIds = orderIds+infos.get(i).getId();
						names = names+infos.get(i).getName();
					}
				}
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		// Each total becomes a double and is then concatenated, so a BigDecimal sum of 150 yields
		// "150.0" and 150.50 yields "150.5".
		map.put("personMoney", personMoney.doubleValue()+"");
		map.put("showxufeiMoney", showxufeiMoney.doubleValue()+"");
		map.put("reFundMoney", reFundMoney.doubleValue()+"");
		map.put("orderIds", orderIds);
		map.put("names", names);
		
		return map;
	}

	/**
	 * Caches the four child views of a row, so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView refun_passenger;
		private TextView refun_passenger_name;
		private ImageView refun_passenge_img;
		private RelativeLayout refun_passenger_rl;
	}

	public void setOnSelectNumChangeListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the screen hosting the list to receive the personMoney, showxufeiMoney,
	 * reFundMoney, orderIds and names entries.
	 */
	public interface ChangeListener {
		public void getSelectNum(Map<String,String> selectMap);
	}
	
}
