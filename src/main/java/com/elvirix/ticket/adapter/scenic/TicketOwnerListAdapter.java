/*
 * Shows the saved ticket collectors for picking, marks each as selected or not, and caps how many
 * may be selected at isNeedSelectMax. Tapping the select area toggles the flag stored on the
 * TickerOwner itself, so selection lives in the shared list rather than in the adapter. After a
 * change the hosting SelectTicketOwnerActivity is told through updateFlag, and the registered
 * listener gets the new count. isOnlyOneContact decides both whether the ID card is shown and what
 * details an owner needs before it can be selected. The context must be a
 * SelectTicketOwnerActivity, and the listener must be set before the list draws.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.ui.scenic.EditTicketOwnerActivity;
import com.elvirix.ticket.ui.scenic.SelectTicketOwnerActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 取票人选择列表的适配器
 * 
 */
public class TicketOwnerListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TickerOwner> list = new ArrayList<TickerOwner>();
	/**
	 * Upper bound on selected owners; it is compared with a fresh count on each select tap.
	 */
	private int isNeedSelectMax;
	/**
	 * Written only by isAbleSelectNumber as scratch space, and each call recounts from zero.
	 */
	private int isSelectNumber = 0;
	private String isOnlyOneContact;

	public TicketOwnerListAdapter(Context context, List<TickerOwner> list,
			int isNeedSelectMax, String isOnlyOneContact) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.isNeedSelectMax = isNeedSelectMax;
		this.isOnlyOneContact = isOnlyOneContact;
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
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ticket_owner_listview_item,
					null);
			holder = new ProductHolder();
			holder.llayout_left = (LinearLayout) convertView
					.findViewById(R.id.llayout_left);
			holder.llayout_right = (LinearLayout) convertView
					.findViewById(R.id.llayout_right);
			holder.iv_selcet = (ImageView) convertView
					.findViewById(R.id.iv_selcet);
			holder.tv_idCard = (TextView) convertView
					.findViewById(R.id.tv_idCard);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.llSelect = (LinearLayout) convertView.findViewById(R.id.ll_select);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		final TickerOwner owner = list.get(position);
		if (owner.getIsSelect()) {
			holder.iv_selcet.setBackgroundResource(R.drawable.select_green);
		} else {
			holder.iv_selcet.setBackgroundResource(R.drawable.no_select_gray);
		}
		String idCard = owner.getIdCard();
		// equals is called on the field, so isOnlyOneContact has to be non-null. With "no" the ID
		// card line is hidden; any other value shows the card, or a placeholder when it is empty.
		if (isOnlyOneContact.equals("no")) {
			holder.tv_idCard.setVisibility(View.GONE);
			
		} else {
			if (TextUtils.isEmpty(idCard)) {
				holder.tv_idCard.setText("身份证 " + "身份证号待完善");
			} else {
				holder.tv_idCard.setText(idCard);
			}
		}
		String mobile = owner.getMobile();
		if (TextUtils.isEmpty(mobile)) {
			holder.tv_phone.setText("手机号 " + "手机号待完善");
		} else {
			holder.tv_phone.setText("手机号 " + owner.getMobile());
		}
		if ((TextUtils.isEmpty(idCard) && TextUtils.isEmpty(mobile))
				|| TextUtils.isEmpty(mobile)) {
			
		}
		holder.tv_name.setText(owner.getName());

		holder.llayout_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EditTicketOwnerActivity.class);
				// The owner is passed whole as an extra, so TickerOwner has to be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("tickerOwner", owner);
				intent.putExtra("isOnlyOneContact", isOnlyOneContact);
				intent.putExtra("source", "edit");
				context.startActivity(intent);
			}
		});

		holder.llSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting is always allowed, while selecting needs room under the cap and
				// complete details.
				if (owner.getIsSelect()) {
					owner.setIsSelect(false);
					((SelectTicketOwnerActivity) context).updateFlag();
				} else {
					if (isAbleSelectNumber()) {
						// Example with a cap of 2 and two owners already selected: the count is 2,
						// 2 < 2 is false, so the limit toast shows and nothing changes. With room,
						// "no" needs only a mobile and "yes" needs both mobile and ID card; any
						// other value, or missing details, gives the complete-info toast.
						if (isOnlyOneContact.equals("no") && !TextUtils.isEmpty(owner.getMobile())) {
							owner.setIsSelect(true);
							((SelectTicketOwnerActivity) context).updateFlag();
						} else if (isOnlyOneContact.equals("yes") && !TextUtils.isEmpty(owner.getMobile())&&!TextUtils.isEmpty(owner.getIdCard())) {
							owner.setIsSelect(true);
							((SelectTicketOwnerActivity) context).updateFlag();
						}else {
							Toast.makeText(context, "请完善取票人信息!",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(context, "取票人已达到上限,请取消已选的再选择!",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The count is reported after every tap, even when nothing changed, and the list
				// is then redrawn so the icon follows the flag.
				listener.getSelectNum(getSelectNum());
				notifyDataSetChanged();
			}
		});
		
		// The count is also reported on every row bind, so the listener hears it on each draw and
		// not only on taps.
		listener.getSelectNum(getSelectNum());

		return convertView;
	}

	/**
	 * 是否还能再选择
	 */
	private boolean isAbleSelectNumber() {
		// Reset before counting, otherwise counts from earlier calls would add up.
		isSelectNumber = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				isSelectNumber++;
			}
		}
		if (isSelectNumber < isNeedSelectMax) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 选择的数目
	 */
	private int getSelectNum(){
		// Gives the same count as isAbleSelectNumber but keeps it local, so isSelectNumber is left
		// untouched.
		int selectNum = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				selectNum++;
			}
		}
		return selectNum;
	}

	public final class ProductHolder {
		LinearLayout llayout_left;
		LinearLayout llayout_right;
		ImageView iv_selcet;
		TextView tv_idCard;
		TextView tv_phone;
		TextView tv_name;
		LinearLayout llSelect;
	}

	/**
	 * Receives the selected count; getView calls it without a null check.
	 */
	onSelectNumChangeListener listener;

	public interface onSelectNumChangeListener {
		void getSelectNum(int selectNum);
	}

	public void setOnSelectNumChangeListener(onSelectNumChangeListener listener) {
		this.listener = listener;
	}

}
