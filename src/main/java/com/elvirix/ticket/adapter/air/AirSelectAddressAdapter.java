/*
 * Shows mailing addresses as single-select rows with name, phone, the full address and a
 * checkmark. Tapping a row's content area flips its select flag and clears the flag on every other
 * address, so the selection is kept in the AirAddressinfo objects themselves rather than in the
 * adapter; tapping the edit area opens MailingAddressActivity with that address and type 1.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.ui.MailingAddressActivity;

import java.util.List;

/**
 * 选择寄送地址的ListView适配器
 */
public class AirSelectAddressAdapter extends BaseAdapter {

	private Context context;

	private List<AirAddressinfo> listAddress;

	public AirSelectAddressAdapter(Context context,
			List<AirAddressinfo> listAddress) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views and their child lookups are cached in a ViewHolder stored as the view's tag,
		// so later binds skip findViewById.
		if (null == convertView) {
			convertView = View
					.inflate(context, R.layout.item_air_address, null);

			holder = new ViewHolder();
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_checked_item_air_selectaddress);
			holder.llCheckd = (LinearLayout) convertView
					.findViewById(R.id.ll_checked_item_air_selectpassenger);
			holder.ivChecked = (ImageView) convertView
					.findViewById(R.id.iv_checked_item_air_selectaddress);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_air_selectaddress);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_phone_item_air_selectaddress);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address_item_air_selectaddress);
			holder.llEdit = (LinearLayout) convertView
					.findViewById(R.id.ll_edit_item_air_selectaddress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AirAddressinfo airAddressinfo = listAddress.get(position);
		holder.tvName.setText(listAddress.get(position).getName());
		holder.tvPhone.setText(listAddress.get(position).getTel());
		// The parts are joined with no separator, in the order province, city, area, street.
		holder.tvAddress.setText(airAddressinfo.getProvince()
				+ airAddressinfo.getCity()
				+ airAddressinfo.getArea()
				+ airAddressinfo.getAddress());
		// The icon is set in both branches because a recycled row may still show the previous
		// row's icon.
		if (listAddress.get(position).isSelect()) {
			holder.ivChecked.setImageResource(R.drawable.icon_checked);
		} else {
			holder.ivChecked.setImageResource(R.drawable.icon_not_checked);
		}
		holder.llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every other row is cleared but this one is left as it was, then flipped: tapping
				// a selected row deselects it, so zero or one address ends selected.
				for (int i = 0; i < listAddress.size(); i++) {
					AirAddressinfo info = listAddress.get(i);
					if (i != position) {
						info.setSelect(false);
					}
				}
				if (airAddressinfo.isSelect()) {
					airAddressinfo.setSelect(false);
				} else {
					airAddressinfo.setSelect(true);
				}
				notifyDataSetChanged();
			}
		});
		holder.llEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AirAddressinfo airinfo = listAddress.get(position);
				Intent intent = new Intent(context,
						MailingAddressActivity.class);
				// The address object goes in as the "address" extra, which needs AirAddressinfo to
				// be Parcelable or Serializable for putExtra to accept it.
				intent.putExtra("address", airinfo);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {

		private LinearLayout llContent, llCheckd, llEdit;
		private ImageView ivChecked;

		private TextView tvName, tvPhone, tvAddress;
	}

}
