/*
 * Shows a list of Reason entries as rows, each with a one-based numbered label, a title from
 * getFeatureName and a body from getFeatureDesc. getView inflates jieshao_item once per row view,
 * keeps its three TextViews in a ProductHolder stored as the view's tag, and on reuse reads them
 * back from the tag before binding the new item.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Reason;

import java.util.List;

public class IntroduceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Reason> list;

    /**
     * Keeps the caller's list itself, not a copy, so getCount and getView see any later changes
     * made to it.
     */
    public IntroduceAdapter(Context context, List<Reason> list) {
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
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        // A null convertView means there is no row to recycle; a reused view already carries the
        // holder tag set by an earlier call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jieshao_item, null);
            holder = new ProductHolder();

            holder.liyou_str = (TextView) convertView
                    .findViewById(R.id.liyou_str);
            holder.liyou_title = (TextView) convertView
                    .findViewById(R.id.liyou_title);
            holder.liyou_content = (TextView) convertView
                    .findViewById(R.id.liyou_content);

            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        Reason program = list.get(position);
        // The number counts from one, so position 0 shows "理由1" and position 4 shows "理由5".
        holder.liyou_str.setText("理由" + (position + 1));
        holder.liyou_title.setText(program.getFeatureName());
        holder.liyou_content.setText(program.getFeatureDesc());
        return convertView;
    }

    class ProductHolder {
        TextView liyou_str;
        TextView liyou_title;
        TextView liyou_content;
    }
}
