/*
 * Shows search suggestions. Each row gives a suggestion's name with the current query coloured,
 * its city name, and a divider whose indent depends on whether the row is last. setSearch only
 * stores the query and does not notify the list, so rows are recoloured only the next time getView
 * runs for them.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.SearchWords;
import com.elvirix.ticket.common.utils.AppUtil;

import java.util.List;

public class SearchRetrieveAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so getCount and getView read the caller's list directly.
     */
    private List<SearchWords> list;
    /**
     * Starts empty, which matches every name and colours nothing until setSearch is called.
     */
    private String search = "";

    public SearchRetrieveAdapter(Context mContext, List<SearchWords> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    public void setSearch(String search) {
        this.search = search;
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
        AutoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.retrieve_seach_list_item, parent, false);
            holder = new AutoHolder();
            holder.retrieve_item_content = (TextView) convertView.findViewById(R.id.retrieve_item_content);
            holder.city = (TextView) convertView.findViewById(R.id.city);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (AutoHolder) convertView.getTag();
        }
        SearchWords word = list.get(position);
        holder.city.setText(word.getCityName());
        // Only the first match is highlighted, and the match is case-sensitive. For the name "West
        // Lake" and the query "Lake", indexOf gives 5 and the span covers 5 to 9. With an empty
        // query, contains is true and the span runs from 0 to 0, so nothing is coloured.
        if (word.getName().contains(search)) {
            SpannableStringBuilder style = new SpannableStringBuilder(word.getName());
            style.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF911B")),
                    word.getName().indexOf(search),
                    word.getName().indexOf(search) + search.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.retrieve_item_content.setText(style);
        } else {
            holder.retrieve_item_content.setText(word.getName());
        }
        // The divider's params are cast to RelativeLayout.LayoutParams, so the line view must sit
        // inside a RelativeLayout. Both branches set the margin because rows are recycled: the
        // last row gets a full-width line, and every other row is indented by 20dp converted to
        // pixels by AppUtil.dip2px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
        if (position == list.size() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(AppUtil.dip2px(mContext, 20), 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Caches the three child views of a suggestion row on the row's tag.
     */
    private class AutoHolder {
        TextView retrieve_item_content;
        TextView city;
        View line;
    }
}
