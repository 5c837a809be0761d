/*
 * Shows a bottom sheet with one grid of Group choices and returns the picked index with result
 * code 101. The caller's list gets a "不限" entry inserted at position 0, and index is shifted up by
 * one to match, so -1 from the caller lands on that entry. A grid tap moves the selected flag and
 * returns at once, while an outside touch or the back key returns the caller's original index.
 * Every result subtracts one again, so the caller gets -1 for the inserted entry.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Group;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.view.MyGridView;

import java.util.List;

public class ScenicListPersonFilterDialog extends BaseActivity<ScenicListPersonFilterDialog> {
	
	/**
	 * Position of the selected entry in list, counted after the shift in onCreate.
	 */
	private int index=-1;
	private List<Group> list;

	private LinearLayout pop_layout;
	private MyGridView gv_1;
	private MyAdapter adapter1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scenic_list_person_sort_dialog);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.myMenuStyle); 
		index=getIntent().getIntExtra("index", -1);
		list=(List<Group>) getIntent().getSerializableExtra("list");
		if(list!=null){
			Group group=new Group();
			group.setId(-1);;
			group.setName("不限");
			// The flag is set before the insert, so index still uses the caller's numbering. For
			// example, index 2 marks the caller's third item, which becomes position 3 once the
			// entry is added.
			if(index==-1){
				group.setSelect(true);
			}else{
				list.get(index).setSelect(true);
			}
			index=index+1;
			list.add(0, group);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		pop_layout=(LinearLayout) findViewById(R.id.pop_layout);
		pop_layout.setOnClickListener(this);
		
		gv_1=(MyGridView) findViewById(R.id.gv_1);
		gv_1.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears the old flag before setting the new one, so tapping the current choice
				// still leaves it marked.
				list.get(index).setSelect(false);
				index=arg2;
				list.get(index).setSelect(true);
				// Returns the result in the caller's numbering, so position 0 gives -1.
				back(index-1);
			}
			
		});
		adapter1=new MyAdapter(mContext);
		gv_1.setAdapter(adapter1);
	}

	@Override
	public void widgetClick(View v) {
			
	}
	

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reports zero items when no list extra arrived, which leaves the grid empty.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself. getView reads list directly rather than going through
			// getItem.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View paramView, ViewGroup paramViewGroup) {
			ProductHolder holder = null;
			// A row is inflated once and its TextView is cached in the tag, so recycled rows only
			// rebind text and colours.
			if (paramView == null) {
				paramView = inflater.inflate(R.layout.gridview_item, null);
				holder = new ProductHolder();
				holder.tv_label = (TextView) paramView.findViewById(R.id.tv_label);
				paramView.setTag(holder);
			} else {
				holder = (ProductHolder) paramView.getTag();
			}
			Group group=list.get(position);
			holder.tv_label.setText(group.getName());
			// Both branches set background and colour, because a recycled row may still show the
			// other state.
			if(group.isSelect()){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(Color.RED);
			}else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(Color.GRAY);
			}
			return paramView;
		}

		public final class ProductHolder {
			TextView tv_label;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An outside touch returns the caller's original index, because any grid tap finishes the
		// activity before index could change.
		back(index-1);
		return true;
	}
	
	private void back(int data1){
    	Intent data = new Intent();
		data.putExtra("index", data1);
		setResult(101, data);  
        finish();  
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			back(index-1);
        }
		return false;
	}

}
