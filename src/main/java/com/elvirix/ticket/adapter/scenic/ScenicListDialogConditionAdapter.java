/*
 * Lists one category of filter options from a Condition, picked by flag: 0 is distance, 1 is
 * level, 2 is price and any other value is subject. getCount and getView branch on the same flag,
 * so the row count and the bound entries always come from the same list. Each row is a single
 * label, styled from its option's own isSelect state. The layout passed in must contain a TextView
 * with id tv_label.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Condition;
import com.elvirix.ticket.bean.scenic.Distance;
import com.elvirix.ticket.bean.scenic.Level;
import com.elvirix.ticket.bean.scenic.Price;
import com.elvirix.ticket.bean.scenic.Subject;

//列表条件筛选弹层条件适配

public class ScenicListDialogConditionAdapter extends BaseAdapter {

    /**
     * Kept by reference, so isSelect changes on its entries show after notifyDataSetChanged.
     */
    private Condition condition = null;
    /**
     * Set only in the constructor, so an adapter instance never switches category.
     */
    private int flag = 0;
    private int layoutId;
    private LayoutInflater inflater;

    private Context context;

    public ScenicListDialogConditionAdapter(Context context, int layoutId, Condition condition, int flag) {
        this.context = context;

        inflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.layoutId = layoutId;
        this.condition = condition;
        this.flag = flag;
    }

    public int getCount() {
        // Any flag value above 2, for example 3, counts the subject list.
        if (flag == 0) {
            return condition.getDistance().size();
        } else if (flag == 1) {
            return condition.getLevel().size();
        } else if (flag == 2) {
            return condition.getPrice().size();
        } else {
            return condition.getSubject().size();
        }
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ProductHolder();
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        // Background and color are set in both states on every call, since a recycled row may
        // still carry the other state.
        if (flag == 0) {
            Distance distance = condition.getDistance().get(position);
            holder.tv_label.setText(distance.getName());
            // Selected options get the selected background with red text; the rest get the plain
            // background with gray text.
            if (distance.isSelect()) {
                holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
                holder.tv_label.setTextColor(Color.RED);
            } else {
                holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
                holder.tv_label.setTextColor(Color.GRAY);
            }
        } else if (flag == 1) {
            Level level = condition.getLevel().get(position);
            holder.tv_label.setText(level.getName());
            if (level.isSelect()) {
                holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
                holder.tv_label.setTextColor(Color.RED);
            } else {
                holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
                holder.tv_label.setTextColor(Color.GRAY);
            }
        } else if (flag == 2) {
            Price price = condition.getPrice().get(position);
            holder.tv_label.setText(price.getName());
            if (price.isSelect()) {
                holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
                holder.tv_label.setTextColor(Color.RED);
            } else {
                holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
                holder.tv_label.setTextColor(Color.GRAY);
            }
        } else {
            Subject subject = condition.getSubject().get(position);
            holder.tv_label.setText(subject.getName());
            if (subject.isSelect()) {
                holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
                holder.tv_label.setTextColor(Color.RED);
            } else {
                holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
                holder.tv_label.setTextColor(Color.GRAY);
            }
        }
        return convertView;
    }

    /**
     * Caches the label lookup so findViewById runs once per inflated row.
     */
    public final class ProductHolder {
        TextView tv_label;
    }

}
