/*
 * Shows usable red packets page by page: setDate replaces or extends the list and refreshes, and
 * getView fills each row with amount, name, expiry date, status text and a set of coloured tag
 * chips. Rows get the same fixed text colours and the available background, so only the tags
 * differ in style from item to item. Rows are recycled through a holder kept in the view tag.
 */
package com.elvirix.ticket.adapter.scenic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.RedPackets;
import com.elvirix.ticket.bean.scenic.Tags;
import com.elvirix.ticket.common.view.WordWrapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用红包列表：可用背景，标签用各自的颜色。不可用的见 UnRedpacketsListAdapter。
 */
public class RedpacketsListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 before the first setDate.
	 */
	private List<RedPackets> list = new ArrayList<RedPackets>();
	private Context context;
	private LayoutInflater inflater;

	public RedpacketsListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 第 1 页替换列表，之后的页追加。
	 */
	public void setDate(List<RedPackets> list,int page) {
		// For page 1 the adapter keeps the caller's list object itself, and later pages are
		// appended into it; for example, page 1 with 10 items and then page 2 with 10 gives 20
		// rows.
		if (page == 1) {
			this.list.clear();
			this.list = list;
		} else {
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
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

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myredpackets_item, null);
			holder = new ProductHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.look_text = (TextView) convertView.findViewById(R.id.look_text);
			holder.redpackets_fl=(FrameLayout) convertView.findViewById(R.id.redpackets_fl);
			holder.view_wordwrap=(WordWrapView) convertView.findViewById(R.id.view_wordwrap);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		RedPackets redPackets = list.get(position);
		holder.money.setText(redPackets.getMoney());
		holder.name.setText(redPackets.getLuckyName());
		holder.intro.setText(redPackets.getExpireDate());

		List<Tags> tags=redPackets.getTags();
		// 复用的行还留着上一项的标签，先清空
		holder.view_wordwrap.removeAllViews();
		if(tags!=null&&tags.size()>0){
			// Each tag gets a fresh chip inflated from hotwords_item, with its text and border in
			// the tag's colour string, which Color.parseColor must accept (such as #RRGGBB) or it
			// throws.
			for(int i=0;i<tags.size();i++){
				TextView textView=(TextView) inflater.inflate(R.layout.hotwords_item, null);
				textView.setTextColor(Color.parseColor(tags.get(i).getColor16()));
				// mutate() gives this chip its own drawable state, so setting the stroke does not
				// recolour other chips built from the same background resource.
				GradientDrawable mGrad = (GradientDrawable) textView.getBackground().mutate();
				mGrad.setStroke(2, Color.parseColor(tags.get(i).getColor16()));
				textView.setText(tags.get(i).getTitle());
				holder.view_wordwrap.addView(textView);
			}
			holder.view_wordwrap.setVisibility(View.VISIBLE);
		}
		holder.name.setTextColor(Color.parseColor("#666666"));
		holder.look_text.setText(redPackets.getStatusName());
		holder.look_text.setTextColor(Color.parseColor("#FF5A5F"));
		holder.intro.setTextColor(Color.parseColor("#666666"));
		// Set on every bind, like the colours above, so a recycled row takes the available style
		// whatever it showed before.
		holder.redpackets_fl.setBackground(context.getResources().getDrawable(R.drawable.redpackets_available_img_bg));

		return convertView;
	}

	public final class ProductHolder {
		private TextView name;
		private TextView intro;
		private TextView look_text;
		private TextView money; 
		private FrameLayout  redpackets_fl; 
		private WordWrapView view_wordwrap;
	}

}
