/*
 * Backs a list of passengers that the user ticks for an air booking, drawing each row's name, ID
 * card text and check icon from the AirPassenger objects. A tap on a row's check area flips that
 * passenger's selected flag, but only after checking the ID card, the age in months, duplicates
 * among passengers already ticked and a cap taken from the remaining ticket count. It then reports
 * the new selected total to the registered listener. The selected flags live on the passenger
 * objects, so counts come from scanning the list each time.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.ui.air.AirPassengerAddActivity;
import com.elvirix.ticket.ui.air.AirPassengerSelectActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class AirSelectPassengerAdapter extends BaseAdapter {
	
	private ArrayList<AirPassenger> list = new ArrayList<AirPassenger>();
	/**
	 * Caps selection: with 5 or more tickets left, at most 5 passengers may be ticked; below 5, at
	 * most leftNum. The constructor always replaces the 99 default.
	 */
	private int leftNum = 99;//剩余票数
	private Context mContext;
	onSelectNumChangeListener listener;
	
	/**
	 * Receives the selected count after every tap on a check area, including taps that were
	 * refused and changed nothing.
	 */
	public interface onSelectNumChangeListener {
		void getSelectNum(int selectNum);
	};
	
	public AirSelectPassengerAdapter(Context context, ArrayList<AirPassenger> list, int leftNum) {
		mContext = context;
		this.list = list;
		this.leftNum = leftNum;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_lv_air_selectpassenger, null);
			holder = new ViewHolder();
			holder.llChecked = (LinearLayout) convertView.findViewById(R.id.ll_checked_item_air_selectpassenger);
			holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_selcet_item_air_selectpassenger);
			holder.llSelect = (LinearLayout) convertView.findViewById(R.id.ll_select_item_air_selectpassenger);
			holder.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit_item_air_selectpassenger);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_air_selectpassenger);
			holder.tvID = (TextView) convertView.findViewById(R.id.tv_id_air_selectpassenger);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listeners below capture this passenger and holder and are attached again on every
		// bind, so a recycled row acts on the passenger it now shows.
		final AirPassenger passenger = list.get(position);
		if (passenger.isSelect()) {
			holder.ivChecked.setImageResource(R.drawable.icon_checked);
		} else {
			holder.ivChecked.setImageResource(R.drawable.icon_not_checked);
		}
		
		holder.tvName.setText(passenger.getName());
		if (passenger.getIdCard().equals("")) {
			holder.tvID.setText("信息待完善");
		} else {
			holder.tvID.setText("身份证 " + passenger.getIdCard());
		}
		
		final ViewHolder holder1 = holder;
		holder.llChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passenger.isSelect()) {
					holder1.ivChecked.setImageResource(R.drawable.icon_not_checked);
					passenger.setSelect(false);
				} else {
					if (TextUtils.isEmpty(passenger.getIdCard())) {
						Toast.makeText(mContext, "请完善取票人信息!", Toast.LENGTH_SHORT).show();
					} else if (getAge(passenger.getIdCard()) <= 12 * 12) {
						Toast.makeText(mContext, "目前不支持儿童和婴儿票!", Toast.LENGTH_SHORT).show();
					} else if (isSame(passenger.getIdCard())) {
						Toast.makeText(mContext, "身份证号码不能重复!", Toast.LENGTH_SHORT).show();
					} else if (leftNum >= 5) {
						if (getSelectNum() == 5) {
							Toast.makeText(mContext, "最多只能选择5位乘机人!", Toast.LENGTH_SHORT).show();
						} else {
							holder1.ivChecked.setImageResource(R.drawable.icon_checked);
							passenger.setSelect(true);
						}
					} else {
						// Example: with leftNum 3 and 3 already ticked, a fourth is refused; with
						// 2 ticked, the tap is accepted.
						if (leftNum == getSelectNum()) {
							Toast.makeText(mContext, "对不起，该航班仅剩"+ leftNum +"张票，请减少乘机人数！", Toast.LENGTH_SHORT).show();
						} else {
							holder1.ivChecked.setImageResource(R.drawable.icon_checked);
							passenger.setSelect(true);
						}
					}
				}
				// setOnSelectNumChangeListener must have been called before any tap, since
				// listener is used here without a null check.
				listener.getSelectNum(getSelectNum());
			}
			
		});
		
		holder.llEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends type 1 and the passenger to the editor. The context must be an
				// AirPassengerSelectActivity, which gets the result under request code 406.
				Intent intent = new Intent(mContext, AirPassengerAddActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("passenger", passenger);
				((AirPassengerSelectActivity)mContext).startActivityForResult(intent, 406);
			}
		});
		return convertView;
	}

	/**
	 * Looks only at selected passengers, so unselected entries with the same ID card do not count
	 * as duplicates.
	 */
	private boolean isSame(String idCard) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				String idCard2 = list.get(i).getIdCard();
				if (idCard.equals(idCard2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据身份证号计算年龄（月份）
	 * @param IDCardNum 身份证号
	 */
	static int getAge(String IDCardNum){
        // Birth year, month and day come from character ranges 6 to 10, 10 to 12 and 12 to 14. The
        // ID card therefore needs digits in all of the first 14 positions, or parsing throws.
        Calendar cal1 = Calendar.getInstance();
        Calendar today_cal = Calendar.getInstance();
        System.out.println(IDCardNum.substring(12, 14));
        // Calendar months are zero-based
        cal1.set(Integer.parseInt(IDCardNum.substring(6, 10)), 
        		Integer.parseInt(IDCardNum.substring(10, 12)) - 1, 
        		Integer.parseInt(IDCardNum.substring(12, 14)));
        return getYearDiff(today_cal,cal1);
    }
 
    /**
     * Counts calendar months between the dates and ignores the day of month. A year difference of
     * 13 and a month difference of -2 give 13 * 12 - 2 = 154.
     */
    static int getYearDiff(Calendar date1,Calendar date2){
        int m;
        m = (date1.get(Calendar.MONTH)-date2.get(Calendar.MONTH));
        int y = (date1.get(Calendar.YEAR)-date2.get(Calendar.YEAR));
        return y * 12 + m;
    }
	
	/**
	 * Recounted from the selected flags on each call rather than kept in a field, so it reflects
	 * any flag change made on the passenger objects.
	 */
	private int getSelectNum() {
		int selectNum = 0;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).isSelect()) {
				selectNum++;
			}
		}
		return selectNum;
	}
	
	public final class ViewHolder {
		LinearLayout llChecked;
		ImageView ivChecked;
		LinearLayout llSelect;
		LinearLayout llEdit;
		TextView tvName;
		TextView tvID;
	}
	
	public void setOnSelectNumChangeListener(onSelectNumChangeListener listener) {
		this.listener = listener;
	}
}
