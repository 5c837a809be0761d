/*
 * Shows a bottom-anchored filter panel with three option grids (distance, level and price) and
 * sends the chosen indexes back to the caller as an activity result. The caller passes an int
 * array of three indexes, where -1 means no choice, plus a Condition. Each of the Condition's
 * three lists gets a "不限" entry inserted at position 0, and each stored index is shifted up by one
 * so it lines up with that entry. The grid click handlers, reset and confirm all keep each list's
 * selected flag in step with the matching isSelect_ field. Confirm shifts the indexes back before
 * returning them, while an outside touch or the back key returns the array as received.
 */
package com.elvirix.ticket.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ScenicListDialogConditionAdapter;
import com.elvirix.ticket.bean.scenic.Condition;
import com.elvirix.ticket.bean.scenic.Distance;
import com.elvirix.ticket.bean.scenic.Level;
import com.elvirix.ticket.bean.scenic.Price;
import com.elvirix.ticket.common.base.BaseActivity;

public class ScenicListFilterDialog extends BaseActivity<ScenicListFilterDialog>{
	
	/**
	 * Caller-side indexes for distance, level and price, where -1 means no choice. onCreate
	 * replaces them with the extra, and only confirm writes to them again.
	 */
	private int[] array={-1,-1,-1};
	private Condition condition;
	
	private LinearLayout pop_layout;
	private RelativeLayout rlayout_0;
	private RelativeLayout rlayout_1;
	private RelativeLayout rlayout_2;
	private TextView tv_confirm,tv_reset;
	private GridView gv_1,gv_2,gv_3;
	private TextView tv_label_right1,tv_label_right2,tv_label_right3;
	private ImageView iv_right1,iv_right2,iv_right3;
	/**
	 * Which grid, 1 to 3, showFold treats as expanded. Because it starts at 1, a first tap on the
	 * first header changes nothing.
	 */
	private int currentShowIndex=1;
	
	/**
	 * Positions of the selected entry in each Condition list, counted with the inserted entry at
	 * 0. initData overwrites all three before any handler reads them.
	 */
	private int isSelect_0,isSelect_1,isSelect_2=-1;
	private ScenicListDialogConditionAdapter adapter1,adapter2,adapter3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		array=getIntent().getIntArrayExtra("array");
		condition=(Condition) getIntent().getSerializableExtra("condition");
		setContentView(R.layout.scenic_list_filter_dialog);
		// The window takes full width and content height and is pinned to the bottom, so the
		// activity appears as a sheet with its own open and close animation style.
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.myMenuStyle);  
		super.onCreate(savedInstanceState);
		
		// initData writes into tv_label_right1 to tv_label_right3, so the views assigned in
		// initWidget must already be in place when it runs.
		initData();
	}

	/**
	 * Inserts the no-choice entry at the front of each list, marks the caller's choices as
	 * selected and shows their names in the header labels. It then wires one adapter and one click
	 * handler per grid, all sharing the same Condition.
	 */
	private void initData() {
		{
			Distance distance = new Distance();
			distance.setId("-1");
			distance.setName("不限");
			condition.getDistance().add(0, distance);
		}
		{
			Level level = new Level();
			level.setId(-1);
			level.setName("不限");
			condition.getLevel().add(0, level);
		}
		{
			Price price = new Price();
			price.setId("-1");
			price.setName("不限");
			condition.getPrice().add(0, price);
		}
		
		// Shifts from caller indexes to list positions. For example, -1 becomes 0, the inserted
		// entry, and 2 becomes 3 because the insert pushed the caller's third item down by one.
		isSelect_0=array[0]+1;
		isSelect_1=array[1]+1;
		isSelect_2=array[2]+1;
		
		condition.getDistance().get(isSelect_0).setSelect(true);
		tv_label_right1.setText(condition.getDistance().get(isSelect_0).getName());
		
		condition.getLevel().get(isSelect_1).setSelect(true);
		tv_label_right2.setText(condition.getLevel().get(isSelect_1).getName());
		
		condition.getPrice().get(isSelect_2).setSelect(true);
		tv_label_right3.setText(condition.getPrice().get(isSelect_2).getName());
		
		gv_1=(GridView) findViewById(R.id.gv_1);
		// The three adapters share one Condition and differ only in the last argument, 0, 1 or 2,
		// which matches the distance, level and price grid each is attached to.
		adapter1=new ScenicListDialogConditionAdapter(this, R.layout.gridview_item, condition, 0);
		gv_1.setAdapter(adapter1);
		gv_1.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped entry is marked first and the old one is cleared only if it differs,
				// so tapping the current choice leaves it selected instead of clearing it.
				condition.getDistance().get(arg2).setSelect(true);
				if(isSelect_0!=arg2){
					condition.getDistance().get(isSelect_0).setSelect(false);
				}
				isSelect_0=arg2;
				tv_label_right1.setText(condition.getDistance().get(isSelect_0).getName());
				// Redraws the grid so the changed selection flags become visible.
				adapter1.notifyDataSetChanged();
			}
			
		});
		
		
		gv_2=(GridView) findViewById(R.id.gv_2);
		adapter2=new ScenicListDialogConditionAdapter(this, R.layout.gridview_item, condition, 1);
		gv_2.setAdapter(adapter2);
		gv_2.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same selection swap as the distance grid, applied to the level list and its
				// label.
				condition.getLevel().get(arg2).setSelect(true);
				if(isSelect_1!=arg2){
					condition.getLevel().get(isSelect_1).setSelect(false);
				}
				isSelect_1=arg2;
				tv_label_right2.setText(condition.getLevel().get(isSelect_1).getName());
				adapter2.notifyDataSetChanged();
			}
			
		});
		
		
		gv_3=(GridView) findViewById(R.id.gv_3);
		adapter3=new ScenicListDialogConditionAdapter(this, R.layout.gridview_item, condition, 2);
		gv_3.setAdapter(adapter3);
		gv_3.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same selection swap, applied to the price list and its label.
				condition.getPrice().get(arg2).setSelect(true);
				if(isSelect_2!=arg2){
					condition.getPrice().get(isSelect_2).setSelect(false);
				}
				isSelect_2=arg2;
				tv_label_right3.setText(condition.getPrice().get(isSelect_2).getName());
				adapter3.notifyDataSetChanged();
			}
			
		});

	}

	/**
	 * Looks up the views and registers this activity as click listener on the backdrop, confirm,
	 * reset and the three headers. The label views found here are the ones initData fills in.
	 */
	@Override
	public void initWidget() {
		pop_layout=(LinearLayout) findViewById(R.id.pop_layout);
		pop_layout.setOnClickListener(this);
		
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		
		tv_reset=(TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		
		rlayout_0=(RelativeLayout) findViewById(R.id.rlayout_0);
		rlayout_0.setOnClickListener(this);
		
		rlayout_1=(RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		
		rlayout_2=(RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		
		tv_label_right1=(TextView) findViewById(R.id.tv_label_right1);
		tv_label_right2=(TextView) findViewById(R.id.tv_label_right2);
		tv_label_right3=(TextView) findViewById(R.id.tv_label_right3);
		iv_right1=(ImageView) findViewById(R.id.iv_right1);
		iv_right2=(ImageView) findViewById(R.id.iv_right2);
		iv_right3=(ImageView) findViewById(R.id.iv_right3);

	}

	@Override
	public void widgetClick(View v) {
		// Header taps expand their grid through showFold. Reset returns every list to entry 0.
		// Confirm converts back to caller indexes and closes.
		switch (v.getId()) {
		case R.id.rlayout_0:
			showFold(1);
			break;
		case R.id.rlayout_1:
			showFold(2);
			break;
		case R.id.rlayout_2:
			showFold(3);
			break;
		case R.id.tv_reset:
			// A group is touched only when it is not already at entry 0, so a group that is
			// already reset keeps its flags and label unchanged.
			if(isSelect_0!=0){
				condition.getDistance().get(isSelect_0).setSelect(false);
				tv_label_right1.setText("不限");
				isSelect_0=0;
				condition.getDistance().get(0).setSelect(true);
				adapter1.notifyDataSetChanged();
			}
			if(isSelect_1!=0){
				condition.getLevel().get(isSelect_1).setSelect(false);
				tv_label_right2.setText("不限");
				isSelect_1=0;
				condition.getLevel().get(0).setSelect(true);
				adapter2.notifyDataSetChanged();
			}
			if(isSelect_2!=0){
				condition.getPrice().get(isSelect_2).setSelect(false);
				tv_label_right3.setText("不限");
				isSelect_2=0;
				condition.getPrice().get(0).setSelect(true);
				adapter3.notifyDataSetChanged();
			}
			break;
		case R.id.tv_confirm:
			// Subtracting one undoes the shift from initData. For example, position 0 goes back to
			// -1 and position 3 goes back to 2.
			array[0]=isSelect_0-1;
			array[1]=isSelect_1-1;
			array[2]=isSelect_2-1;
			back(array);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 展开或收缩
	 * @param index
	 */
	private void showFold(int index){
		// Nothing happens when the tapped header already belongs to the expanded grid, so a header
		// tap never collapses its own grid.
		if(index != currentShowIndex)
		{
			// 收缩之前展开的部分，展开当前点击的部分
			if(currentShowIndex == 1){
				gv_1.setVisibility(View.GONE);
				iv_right1.setImageResource(R.drawable.gray_down);
				
			}else if(currentShowIndex == 2){
				gv_2.setVisibility(View.GONE);
				iv_right2.setImageResource(R.drawable.gray_down);
				
			}else if(currentShowIndex == 3){
				gv_3.setVisibility(View.GONE);
				iv_right3.setImageResource(R.drawable.gray_down);
				
			}
			
			if(index == 1){
				gv_1.setVisibility(View.VISIBLE);
				iv_right1.setImageResource(R.drawable.gray_up);
				
			}else if(index == 2){
				gv_2.setVisibility(View.VISIBLE);
				iv_right2.setImageResource(R.drawable.gray_up);
				
			}else if(index == 3){
				gv_3.setVisibility(View.VISIBLE);
				iv_right3.setImageResource(R.drawable.gray_up);
				
			}
			// Recorded after both changes so that the next call knows which grid to hide.
			currentShowIndex = index;
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the panel and return the array as received,
		// since only confirm writes into it. Grid changes made before such a touch are therefore
		// not reported.
		back(array);
		return true;
	}
	
	/**
	 * Result code 103 differs from the 101 and 102 used by the other sheets here. The activity
	 * finishes and then plays the dialog close animation.
	 */
	private void back(int[] array){
		Intent data = new Intent();
		data.putExtra("array", array);
		setResult(103, data);  
        finish();  
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the panel, returning the unchanged array. The method returns
		// false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			back(array);
        }
		return false;
	}
	
	

}
