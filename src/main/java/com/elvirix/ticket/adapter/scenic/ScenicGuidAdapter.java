/*
 * Shows two lists, Groups followed by Subjects, as one continuous list of icon-and-title rows.
 * getCount adds both sizes. getView maps an index below the group count to a group and any later
 * index to a subject, offset by that count. Row views are inflated once, and their children are
 * cached in a ProductHolder tag. Images load through the ImageLoader singleton.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Groups;
import com.elvirix.ticket.bean.scenic.Subjects;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScenicGuidAdapter extends BaseAdapter {

    private Context mContext;

    private List<Groups> listGroup;
    private List<Subjects> listSubject;

    private ImageLoader imageLoader;

    public ScenicGuidAdapter(Context context, List<Groups> listGroup, List<Subjects> listSubject) {
        this.mContext = context;
        this.listGroup = listGroup;
        this.listSubject = listSubject;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listGroup.size() + listSubject.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns no item and id 0 for every row, so the entry behind an index can only be
        // resolved from the index and the two lists.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ProductHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.home_group_item, null);
            holder = new ProductHolder();
            holder.group_icon = (ImageView) view.findViewById(R.id.group_icon);
            holder.group_title = (TextView) view.findViewById(R.id.group_title);
            view.setTag(holder);
        } else {
            holder = (ProductHolder) view.getTag();
        }
        // Example: with 2 groups and 3 subjects, index 1 shows group 1 and index 3 shows subject 1
        // (3 - 2).
        if (index < listGroup.size()) {
            imageLoader.displayImage(listGroup.get(index).getIcon(), holder.group_icon);
            holder.group_title.setText(listGroup.get(index).getName());
        } else {
            imageLoader.displayImage(listSubject.get(index - listGroup.size()).getIcon(), holder.group_icon);
            holder.group_title.setText(listSubject.get(index - listGroup.size()).getSubject_name());
        }

        return view;
    }

    class ProductHolder {
        ImageView group_icon;
        TextView group_title;
    }

}
