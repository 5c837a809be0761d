/*
 * Builds a two-level help-center menu in which each row shows a category name and holds a nested
 * MyListView of its son categories. The nested list is visible only in the row whose index equals
 * the stored position. Tapping a child starts HelpCenterDetailActivity with that child's name and
 * id as extras. The caller sets the expanded row through setPosition and refreshes the list to
 * apply it.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.HelpCenter;
import com.elvirix.ticket.bean.SonCategory;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.ui.HelpCenterDetailActivity;

import java.util.List;

public class HelpCenterLabelFirstAdapter extends BaseAdapter {

	private Context context;
	private List<HelpCenter> list;
	private LayoutInflater inflater;
	/**
	 * Replaced on every getView call, so it refers only to the nested adapter of the most recently
	 * bound row.
	 */
	private HelpCenterLabelSecondAdapter adapter;
	
	/**
	 * -1 matches no row, so all rows start collapsed.
	 */
	private int position = -1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public HelpCenterLabelFirstAdapter(Context context, List<HelpCenter> list) {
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
			view = inflater.inflate(R.layout.helpcenter_labelfirst_item, null);

			holder = new ProductHolder();

			holder.tv_label = (TextView) view.findViewById(R.id.tv_label);
			holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
			holder.listview = (MyListView) view.findViewById(R.id.listview);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}

		final HelpCenter helpCenter = list.get(position);
		holder.tv_label.setText(helpCenter.getName());

		// A new child adapter is set on each bind, so a recycled row shows the son categories of
		// its current item rather than those of its previous one.
		adapter = new HelpCenterLabelSecondAdapter(context, helpCenter.getSonCategory());
		holder.listview.setAdapter(adapter);
		
		if(getPosition() == position){
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(
					R.drawable.gray_down));
			holder.listview.setVisibility(View.VISIBLE);
		}else{
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(
					R.drawable.gray_up));
			holder.listview.setVisibility(View.GONE);
		}
		
		// The listener is reattached on each bind and captures the final helpCenter, so a click
		// resolves against the item the row now shows. The position here is the index within that
		// item's son categories, not the outer row index.
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<SonCategory> mList = helpCenter.getSonCategory();
				Intent intent = new Intent(HelpCenterLabelFirstAdapter.this.context,HelpCenterDetailActivity.class);
				intent.putExtra("name", mList.get(position).getName());
				intent.putExtra("id", mList.get(position).getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	public final class ProductHolder {
		TextView tv_label;
		ImageView iv_right;
		MyListView listview;
	}
}
