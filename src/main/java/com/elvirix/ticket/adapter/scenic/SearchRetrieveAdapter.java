/*
 * Shows search suggestions as rows holding a name and a city, and colors the first occurrence of
 * the current search text within the name. setSearch only stores the text for later getView calls
 * and does not refresh the list itself. Rows are inflated against the parent and cached in an
 * AutoHolder tag. Each row's divider is indented, except on the last row.
 */
package com.elvirix.ticket.adapter.scenic;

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
import com.elvirix.ticket.bean.scenic.SearchWords;
import com.elvirix.ticket.common.utils.AppUtil;

import java.util.List;

public class SearchRetrieveAdapter extends BaseAdapter {
    /**
     * Matching uses String.contains and indexOf, so it is case-sensitive.
     */
    private String search = "";
    private Context mContext;
    private List<SearchWords> list;

    public SearchRetrieveAdapter(Context context, List<SearchWords> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setSearch(String search){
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
    public View getView(int index, View view, ViewGroup parent) {
        AutoHolder aHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.retrieve_seach_list_item, parent, false);
            aHolder = new AutoHolder();

            aHolder.retrieve_item_content = (TextView) view.findViewById(R.id.retrieve_item_content);
            aHolder.city = (TextView) view.findViewById(R.id.city);
            aHolder.line = view.findViewById(R.id.line);
            view.setTag(aHolder);
        } else {
            aHolder = (AutoHolder) view.getTag();
        }

        SearchWords sw = list.get(index);
        aHolder.city.setText(sw.getCityName());
        // Only the first match is colored: for the name "Lake Park Lake" and the search "Lake",
        // characters 0 to 4 are colored.
        if(sw.getName().contains(search)){
            SpannableStringBuilder style = new SpannableStringBuilder(sw.getName());
            // EXCLUSIVE_INCLUSIVE would also extend the color to text inserted right after the
            // match.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF911B")),
                    sw.getName().indexOf(search), sw.getName().indexOf(search) + search.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            aHolder.retrieve_item_content.setText(style);
        }else{
            aHolder.retrieve_item_content.setText(sw.getName());
        }
        // The cast requires the divider's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aHolder.line.getLayoutParams();
        // The last row's divider runs full width; every other row's divider starts 20dp in,
        // converted to pixels by AppUtil.dip2px.
        if(index == list.size()-1){
            layoutParams.setMargins(0, 0, 0, 0);
        }else{
            layoutParams.setMargins(AppUtil.dip2px(mContext,20), 0, 0, 0);
        }
        return view;
    }

    private class AutoHolder {
        TextView retrieve_item_content;
        TextView city;
        View line;
    }
}
