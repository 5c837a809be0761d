/*
 * Shows a bottom sheet listing Sort options, marks the caller's current one and returns a position
 * with result code 102. The position extra is handed to the adapter, which shows the check icon
 * and the highlight colour only on that row. Tapping a row returns its position at once, while an
 * outside touch or the back key returns the starting position. Unlike the filter sheets, no entry
 * is inserted, so positions map straight onto the caller's list.
 */
package com.elvirix.ticket.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Sort;
import com.elvirix.ticket.common.base.BaseActivity;

import java.util.List;

public class ScenicListSortDialog extends BaseActivity<ScenicListSortDialog> {
	
	private int position=-1;
	private List<Sort> list;

	private LinearLayout pop_layout;
	private ListView lv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scenic_list_sort_dialog);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.myMenuStyle); 
		// Defaults to 0, so without the extra the first row shows as selected.
		position=getIntent().getIntExtra("position", 0);
		list=(List<Sort>) getIntent().getSerializableExtra("list");	
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		pop_layout=(LinearLayout) findViewById(R.id.pop_layout);
		pop_layout.setOnClickListener(this);
		
		lv_list=(ListView) findViewById(R.id.lv_list);
		MyAdapter adapter1=new MyAdapter(this, position);
		lv_list.setAdapter(adapter1);
		// The listener's position parameter shadows the field, so back receives the tapped row,
		// not the starting one.
		lv_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				back(position);
			}
			
		});
	}

	@Override
	public void widgetClick(View v) {
			
	}
	
	public class MyAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Fixed at construction. It never needs updating, because any row tap finishes the
		 * activity.
		 */
		private int position;

		public MyAdapter(Context context, int position){
			this.context=context;
			this.position=position;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return list==null?0:list.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int pos, View paramView, ViewGroup arg2) {
		Holder holder = null;
		// The holder caches the check icon and label so that recycled rows skip the view lookups.
		if(paramView==null){
			paramView=inflater.inflate(R.layout.scenic_list_sort_list_item, null);
			holder=new Holder();
			holder.iv_select=(ImageView) paramView.findViewById(R.id.iv_check);
			holder.tv_title=(TextView) paramView.findViewById(R.id.tv_label);
			paramView.setTag(holder);
		}else{
			holder = (Holder) paramView.getTag();
		}
		// Both branches run for each row, because a recycled view may carry the other row's check
		// icon and colour.
		if(pos==position){
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.tv_title.setTextColor(Color.parseColor("#F34B4A"));
		}else{
			holder.iv_select.setVisibility(View.GONE);
			holder.tv_title.setTextColor(Color.parseColor("#666666"));
		}
		holder.tv_title.setText(list.get(pos).getName());
		return paramView;
		}
	public final class Holder{
		ImageView iv_select;
		TextView tv_title;
	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the list returns the starting position, leaving the caller's choice as
		// it was.
		back(position);
		return true;
	}
	
	private void back(int data1){
    	Intent data = new Intent();
		data.putExtra("position", data1);
		setResult(102, data);  
        finish();  
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the sheet, returning the starting position. False is returned
		// for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			back(position);
        }
		return false;
	}

}
