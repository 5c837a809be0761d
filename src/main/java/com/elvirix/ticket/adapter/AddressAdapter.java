/*
 * Shows a list of mailing addresses, one row per AirAddressinfo, with the contact name, the phone
 * and one address line. The row count follows the list passed in, so edits the caller makes to
 * that list show up after notifyDataSetChanged.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirAddressinfo;

import java.util.List;

/**
 * 常用信息里邮寄地址列表的适配器
 * 
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's own list, not a copy; getCount and getView read it again on every call.
	 */
	private List<AirAddressinfo> listAddress;

	public AddressAdapter(Context mContext, List<AirAddressinfo> listAddress) {
		super();
		this.mContext = mContext;
		this.listAddress = listAddress;
	}

	@Override
	public int getCount() {
		return listAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the holder stored in the tag lets a
			// recycled row skip the three findViewById lookups.
			convertView = View.inflate(mContext, R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_address);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_phone_item_address);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AirAddressinfo airAddressinfo = listAddress.get(position);
		holder.tvName.setText(airAddressinfo.getName());
		holder.tvPhone.setText(airAddressinfo.getTel());
		// Province, city, area and street are joined with no separator, and string concatenation
		// turns any null part into the text "null".
		holder.tvAddress.setText(airAddressinfo.getProvince()
				+ airAddressinfo.getCity() + airAddressinfo.getArea()
				+ airAddressinfo.getAddress());
		return convertView;
	}

	class ViewHolder {
		private TextView tvName, tvPhone, tvAddress;
	}

}
