/*
 * Renders a numbered list of refund progress steps, one row per Processing entry. getView inflates
 * a row only when no recycled view is given and caches its four child views in a ProductHolder
 * stored as the view's tag. Every field is rebound on each call, so a recycled row keeps nothing
 * from its previous step. Each row shows its 1-based step number, its title, an optional time, a
 * done or pending style chosen from getIsDone, and a connector line that is hidden on the last
 * row.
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
import com.elvirix.ticket.bean.scenic.Processing;

import java.util.List;

public class RefundStepAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the row count follows whatever the caller's list holds
     * when the ListView next asks.
     */
    private List<Processing> list;
    private LayoutInflater inflater;

    private Context context;

    public RefundStepAdapter(Context context, List<Processing> list) {
        this.context = context;

        this.list = list;

        inflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the Processing entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refund_liucheng_item,
                    null);
            holder = new ProductHolder();
            holder.step = (TextView) convertView.findViewById(R.id.step);
            holder.step_title = (TextView) convertView.findViewById(R.id.step_title);
            holder.step_time = (TextView) convertView.findViewById(R.id.step_time);
            holder.line = (View) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        Processing obj = list.get(position);
        // Step numbers are 1-based, so position 0 shows "1".
        holder.step.setText((position + 1) + "");
        // An empty title clears whatever text the recycled row already held.
        if(!obj.getText().equals("")){
            holder.step_title.setText(obj.getText());
        }else{
            holder.step_title.setText("");
        }
        // GONE collapses the time view, so a step without a time takes no vertical space; the
        // hidden view keeps its old text, which is replaced when a time is next shown.
        if(!obj.getTime().equals("")){
            holder.step_time.setText(obj.getTime());
            holder.step_time.setVisibility(View.VISIBLE);
        }else{
            holder.step_time.setVisibility(View.GONE);
        }
        // Done steps get the darker title color and the current-step badge, and all others get the
        // lighter color and the normal badge. Both are set on every call because rows are
        // recycled.
        if(obj.getIsDone()){
            holder.step_title.setTextColor(Color.parseColor("#4A4A4A"));
            holder.step.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.refund_step_bg_current));
        }else{
            holder.step_title.setTextColor(Color.parseColor("#9B9B9B"));
            holder.step.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.refund_step_bg_normal));
        }
        // Only the last row hides its connector; with three steps that is position 2. INVISIBLE
        // rather than GONE leaves the row height unchanged.
        if(position == list.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    class ProductHolder {
        TextView step;
        TextView step_title;
        TextView step_time;
        View line;
    }
}
