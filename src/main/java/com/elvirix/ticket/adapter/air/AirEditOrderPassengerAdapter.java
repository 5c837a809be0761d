/*
 * Shows the passengers of an order being edited and lets the user delete them or reach the
 * passenger picker. Each AirPassenger's editable flag is the row's delete mode: tapping the delete
 * icon flips it and slides the delete label in or out. Tapping the row body opens
 * AirPassengerSelectActivity for a result when the row is not in delete mode. Tapping the label
 * removes the passenger, redraws, reports the new count to the listener and saves the list with
 * FileUtil. The context must be an AirOrderEditActivity, because it is cast to one to start the
 * picker.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;
import com.elvirix.ticket.ui.air.AirPassengerSelectActivity;

import java.util.ArrayList;

/**
 * 订单里面的乘机人的适配器
 * 
 */
public class AirEditOrderPassengerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list itself, so removals here also change the list the caller passed in.
	 */
	ArrayList<AirPassenger> listPassenger = new ArrayList<AirPassenger>();
	private TranslateAnimation showAnim;// 显示的动画
	private TranslateAnimation exitAnim;// 隐藏的动画
	/**
	 * Must be set through setOnPassengerNumChanged before any delete tap, since the delete handler
	 * calls it with no check.
	 */
	passgerNumChangedListener mListener;
	/**
	 * The constructor always overwrites this default with the value it is given, which is then
	 * forwarded to the picker as the "leftNum" extra.
	 */
	private String leftNum = "99";

	public AirEditOrderPassengerAdapter(Context mContext,
			ArrayList<AirPassenger> listPassenger, String leftNum) {
		super();
		this.mContext = mContext;
		this.listPassenger = listPassenger;
		this.leftNum = leftNum;
		initAnim();
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Slides a view in from one full width to its right into its own place over 200 ms;
		// exitAnim runs the same path back. Every row shares both instances.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		showAnim.setDuration(200);

		exitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		exitAnim.setDuration(200);
	}

	@Override
	public int getCount() {
		return listPassenger.size();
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
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_lv_passenger_orderedit, null);
			holder = new ViewHolder();
			holder.llDelContent = (LinearLayout) convertView
					.findViewById(R.id.ll_del_content_item_air_orderedit);// 最外面的布局
			holder.llDel = (LinearLayout) convertView
					.findViewById(R.id.ll_del_item_air_orderedit);// 当处于编辑状态下可以点击
			holder.ivDel = (ImageView) convertView
					.findViewById(R.id.iv_del_item_air_orderedit);
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_content_item_air_order_edit);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_air_orderedit);
			holder.tvId = (TextView) convertView
					.findViewById(R.id.tv_id_item_air_orderedit);
			holder.rlDelContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_del_content_item_air_orderedit);
			holder.ivArr = (ImageView) convertView
					.findViewById(R.id.iv_arr_item_air_orderedit);// 中间的箭头
			holder.tvDel = (TextView) convertView
					.findViewById(R.id.tv_del_item_air_orderedit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(listPassenger.get(position).getName());
		holder.tvId.setText("身份证：" + listPassenger.get(position).getIdCard());

		// Every bind draws the row from its passenger's delete mode: delete icon and visible
		// delete label in delete mode, otherwise the red icon and hidden label. The arrow is visible.
		boolean editable = listPassenger.get(position).isEditable();
		holder.ivDel.setImageResource(editable ? R.drawable.icon_del_orderedit
				: R.drawable.icon_del_orderedit_red);
		holder.tvDel.setVisibility(editable ? View.VISIBLE : View.GONE);
		holder.ivArr.setVisibility(View.VISIBLE);

		// A final copy lets the anonymous listeners below reach this row's views. The listeners
		// are set again on every bind, so a recycled row always acts on its current position.
		final ViewHolder finalHolder = holder;
		holder.llDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listPassenger.get(position).isEditable()) {
					finalHolder.ivDel
							.setImageResource(R.drawable.icon_del_orderedit_red);
					finalHolder.tvDel.setVisibility(View.GONE);
					listPassenger.get(position).setEditable(false);
					finalHolder.tvDel.setAnimation(exitAnim);
					exitAnim.start();
				} else {
					finalHolder.ivDel
							.setImageResource(R.drawable.icon_del_orderedit);
					finalHolder.tvDel.setVisibility(View.VISIBLE);
					listPassenger.get(position).setEditable(true);
					finalHolder.tvDel.setAnimation(showAnim);
					showAnim.start();
				}
			}
		});

		holder.llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In delete mode a tap on the body only leaves delete mode. Otherwise it sends the
				// whole passenger list and leftNum to the picker, whose result returns to the
				// activity under request code 404.
				if (listPassenger.get(position).isEditable()) {
					finalHolder.ivDel
							.setImageResource(R.drawable.icon_del_orderedit_red);
					finalHolder.tvDel.setVisibility(View.GONE);
					listPassenger.get(position).setEditable(false);
					finalHolder.tvDel.setAnimation(exitAnim);
					exitAnim.start();
				} else {
					Intent intent = new Intent((AirOrderEditActivity) mContext,
							AirPassengerSelectActivity.class);
					intent.putExtra("listSelect", listPassenger);
					intent.putExtra("leftNum", leftNum);
					((AirOrderEditActivity) mContext).startActivityForResult(
							intent, 404);
				}
			}
		});

		holder.rlDelContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the body, this area does nothing while the row is in delete mode.
				if (!listPassenger.get(position).isEditable()) {
					Intent intent = new Intent(mContext,
							AirPassengerSelectActivity.class);
					intent.putExtra("listSelect", listPassenger);
					intent.putExtra("leftNum", leftNum);
					((AirOrderEditActivity) mContext).startActivityForResult(
							intent, 404);
				}

			}
		});

		holder.tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing shifts later passengers down one index, and notifyDataSetChanged
				// redraws so each row's listeners pick up the new positions. For example, deleting
				// index 1 of three passengers reports 2.
				listPassenger.remove(position);
				notifyDataSetChanged();
				mListener.onPassengerNumChanged(getPassengerNum());

				// 保存乘机人的信息
				FileUtil.saveObject(mContext, listPassenger,
						FileUtil.Filename.AirOrderPassenger.toString());
			}
		});
		return convertView;
	}

	private int getPassengerNum() {
		return listPassenger.size();
	}

	class ViewHolder {
		private LinearLayout llDel, llContent, llDelContent;
		private ImageView ivDel, ivArr;
		private TextView tvName, tvId, tvDel;
		private RelativeLayout rlDelContent;
	}

	public interface passgerNumChangedListener {
		void onPassengerNumChanged(int passengerNum);
	}

	public void setOnPassengerNumChanged(passgerNumChangedListener mListener) {
		this.mListener = mListener;
	}

}
