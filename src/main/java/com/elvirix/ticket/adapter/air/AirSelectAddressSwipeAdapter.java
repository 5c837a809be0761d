/*
 * Shows the same address rows as a swipeable list on SwipeAdapter: generateView inflates a row and
 * tracks which SwipeLayouts are open, fillValues binds text, checkmark and the select, edit and
 * delete handlers, and del sends an HTTP DELETE for one address. When the response's success flag
 * is true the open rows are closed, the address is removed from the shared list and the list
 * redraws; when it is false the open rows are closed and only the server message is shown. The
 * loading dialog shown at the start of del is dismissed on success, on both failure callbacks and
 * after a JSON error.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.MailingAddressActivity;
import com.elvirix.ticket.ui.widget.swipe.SwipeAdapter;
import com.elvirix.ticket.ui.widget.swipe.SwipeLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AirSelectAddressSwipeAdapter extends SwipeAdapter {

	private Context context;
	/**
	 * Overwritten by each generateView call, so it refers only to the most recently inflated row;
	 * fillValues works on its own parameter instead.
	 */
	private View convertView;
	private List<AirAddressinfo> listAddress;
	/**
	 * SwipeLayouts currently open: added in onOpen and removed in onClose, so del can close them
	 * all after a response.
	 */
	private List<Object> listSwipeOpen = new ArrayList<Object>();

	public AirSelectAddressSwipeAdapter(Context context,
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
		return listAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// generateView looks up the SwipeLayout by this same id, which is the same for every
		// position.
		return R.id.swipe;// 这个id在item的布局文件中设置
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {

		// No ViewHolder is used here, so fillValues repeats every findViewById lookup on each
		// bind.
		convertView = View.inflate(context, R.layout.item_air_address, null);
		SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onClose(SwipeLayout layout) {
				listSwipeOpen.remove(layout);
			}

			@Override
			public void onOpen(SwipeLayout layout) {
				listSwipeOpen.add(layout);
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {

			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel,
					float yvel) {

			}
		});
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {

		LinearLayout llContent = (LinearLayout) convertView
				.findViewById(R.id.ll_checked_item_air_selectaddress);
		LinearLayout llCheckd = (LinearLayout) convertView
				.findViewById(R.id.ll_checked_item_air_selectpassenger);
		ImageView ivChecked = (ImageView) convertView
				.findViewById(R.id.iv_checked_item_air_selectaddress);
		TextView tvName = (TextView) convertView
				.findViewById(R.id.tv_name_item_air_selectaddress);
		TextView tvPhone = (TextView) convertView
				.findViewById(R.id.tv_phone_item_air_selectaddress);
		TextView tvAddress = (TextView) convertView
				.findViewById(R.id.tv_address_item_air_selectaddress);
		LinearLayout llEdit = (LinearLayout) convertView
				.findViewById(R.id.ll_edit_item_air_selectaddress);
		LinearLayout llTrash=(LinearLayout)convertView.findViewById(R.id.ll_trash);
		
		final AirAddressinfo airAddressinfo = listAddress.get(position);
		tvName.setText(listAddress.get(position).getName());
		tvPhone.setText(listAddress.get(position).getTel());
		tvAddress.setText(airAddressinfo.getProvince()
				+ airAddressinfo.getCity() + airAddressinfo.getArea()
				+ airAddressinfo.getAddress());
		if (listAddress.get(position).isSelect()) {
			ivChecked.setImageResource(R.drawable.icon_checked);
		} else {
			ivChecked.setImageResource(R.drawable.icon_not_checked);
		}
		llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same single-select rule as the plain address adapter: other rows are cleared,
				// this one flips, leaving zero or one selected.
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
		llEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AirAddressinfo airinfo = listAddress.get(position);
				Intent intent = new Intent(context,
						MailingAddressActivity.class);
				intent.putExtra("address", airinfo);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		});
		
		// Bound to the position captured at this bind; del reads the address id from listAddress
		// at that index.
		llTrash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del(position);
			}
		});

	}
	
	
	private void del(final int position){
		LoadingProgressDialog.show(context, "正在请求数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String,Object> map=new HashMap<String,Object>();
		// The URL is the base address plus me/addresses/ plus the address id; the parameter map
		// sent is empty.
		mAsyncHttpHelper.delete(context, GlobalConfig.AIR_BASE_TEST+"me/addresses/"+listAddress.get(position).getAddressId(),map,new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							// getBoolean throws JSONException when success is missing or not a
							// boolean, which skips both branches; the dialog is still dismissed
							// after the catch.
							if(response.getBoolean("success")){
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
								for(int i=0;i<listSwipeOpen.size();i++){
									SwipeLayout sl =(SwipeLayout)listSwipeOpen.get(i);
									sl.close();
								}
								// Removes by the captured index, and only when the server reported
								// success.
								listAddress.remove(position);
								notifyDataSetChanged();
							}else{
								for(int i=0;i<listSwipeOpen.size();i++){
									SwipeLayout sl =(SwipeLayout)listSwipeOpen.get(i);
									sl.close();
								}
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LoadingProgressDialog.dismissDialog();
					}

					// Both failure overloads only dismiss the dialog; no row is removed and no
					// message is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						LoadingProgressDialog.dismissDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						LoadingProgressDialog.dismissDialog();
					}
				});
	}

}
