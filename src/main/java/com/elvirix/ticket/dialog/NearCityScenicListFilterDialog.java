/*
 * Shows a bottom-anchored filter panel for scenic spots with three single-choice grids: subject,
 * level and price. The caller passes a Condition with the option lists and an int array of the
 * current choices, where -1 means 不限. initData puts a 不限 entry at the front of each list and turns
 * the incoming indexes into grid positions. Taps update the select flags and the header labels,
 * and showFold keeps only one grid open at a time. Confirm, a touch the activity receives, or the
 * back key all finish with result 103 and the array.
 */
package com.elvirix.ticket.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.elvirix.ticket.bean.scenic.Level;
import com.elvirix.ticket.bean.scenic.Price;
import com.elvirix.ticket.bean.scenic.Subject;
import com.elvirix.ticket.common.base.BaseActivity;

public class NearCityScenicListFilterDialog extends
		BaseActivity<NearCityScenicListFilterDialog> {

	/**
	 * Option lists from the intent. initData inserts a 不限 entry at index 0 of the subject, level
	 * and price lists, so every list position is one higher than the index the caller uses.
	 */
	private Condition condition;

	private TextView tv_label_right1, tv_label_right2, tv_label_right3;

	private TextView tv_label_left1;

	private LinearLayout pop_layout;

	private TextView tv_confirm;

	private TextView tv_reset;

	private RelativeLayout rlayout_1, rlayout_2, rlayout_0;

	private ImageView iv_right1, iv_right2, iv_right3;

	private GridView gv_1, gv_2, gv_3;

	private ScenicListDialogConditionAdapter adapter1, adapter2, adapter3;

	/**
	 * Positions of the chosen entries in the subject and level lists, counted after the 不限 entry
	 * was inserted. isSelect_2 holds the same for price.
	 */
	private int isSelect_0, isSelect_1;

	/**
	 * Caller-facing choices for subject, level and price. onCreate replaces this default with the
	 * intent's array, and the array goes back unchanged unless confirm writes into it first.
	 */
	private int[] array = { -1, -1, -1 };

	/**
	 * Which section, 1 to 3, showFold treats as expanded. It starts at 1, the subject grid.
	 */
	private int currentShowIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras must be present, because initData indexes into array and adds entries to the
		// lists in condition.
		array = getIntent().getIntArrayExtra("array");
		condition = (Condition) getIntent()
				.getSerializableExtra("condition");
		setContentView(R.layout.scenic_list_filter_dialog);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myMenuStyle);

		super.onCreate(savedInstanceState);

		// initData runs last because it writes to the header labels that initWidget looks up.
		initData();
	}

	private void initData() {
		// 按主题
		Subject subject = new Subject();
		subject.setId("-1");
		subject.setName("不限");
		condition.getSubject().add(0, subject);
		// 按等级
		Level level = new Level();
		level.setId(-1);
		level.setName("不限");
		condition.getLevel().add(0, level);
		// 按价格
		Price price = new Price();
		price.setId("-1");
		price.setName("不限");
		condition.getPrice().add(0, price);
		// The shift by one maps the caller's -1 to the inserted 不限 at position 0. For example, an
		// incoming array[1] of 2 becomes level position 3.
		isSelect_0 = array[0] + 1;
		isSelect_1 = array[1] + 1;
		isSelect_2 = array[2] + 1;
		// Marks each restored entry as selected and shows its name in the section header.
		condition.getSubject().get(isSelect_0).setSelect(true);
		tv_label_right1.setText(condition.getSubject().get(isSelect_0)
				.getName());
		condition.getLevel().get(isSelect_1).setSelect(true);
		tv_label_right2.setText(condition.getLevel().get(isSelect_1)
				.getName());
		condition.getPrice().get(isSelect_2).setSelect(true);
		tv_label_right3.setText(condition.getPrice().get(isSelect_2)
				.getName());

		gv_1 = (GridView) findViewById(R.id.gv_1);
		// The three adapters read the same condition object, so the select flags changed in the
		// listeners are what they redraw after notifyDataSetChanged.
		adapter1 = new ScenicListDialogConditionAdapter(this,
				R.layout.gridview_item, condition, 4);
		gv_1.setAdapter(adapter1);
		gv_1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The new entry is set before the old one is cleared. Because the clear is skipped
				// when the same cell is tapped again, a repeat tap leaves the entry selected.
				condition.getSubject().get(position).setSelect(true);
				if (isSelect_0 != position) {
					condition.getSubject().get(isSelect_0).setSelect(false);
				}
				isSelect_0 = position;
				tv_label_right1.setText(condition.getSubject()
						.get(isSelect_0).getName());
				adapter1.notifyDataSetChanged();
			}
		});

		// Same single-choice handling as the subject grid, applied to the level list.
		gv_2 = (GridView) findViewById(R.id.gv_2);
		adapter2 = new ScenicListDialogConditionAdapter(this,
				R.layout.gridview_item, condition, 1);
		gv_2.setAdapter(adapter2);
		gv_2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				condition.getLevel().get(position).setSelect(true);
				if (isSelect_1 != position) {
					condition.getLevel().get(isSelect_1).setSelect(false);
				}
				isSelect_1 = position;
				tv_label_right2.setText(condition.getLevel().get(isSelect_1)
						.getName());
				adapter2.notifyDataSetChanged();
			}
		});

		// Same single-choice handling again, applied to the price list.
		gv_3 = (GridView) findViewById(R.id.gv_3);
		adapter3 = new ScenicListDialogConditionAdapter(this,
				R.layout.gridview_item, condition, 2);
		gv_3.setAdapter(adapter3);
		gv_3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				condition.getPrice().get(position).setSelect(true);
				if (isSelect_2 != position) {
					condition.getPrice().get(isSelect_2)
							.setSelect(false);
				}
				isSelect_2 = position;
				tv_label_right3.setText(condition.getPrice()
						.get(isSelect_2).getName());
				adapter3.notifyDataSetChanged();
			}
		});
	}

	private int isSelect_2 = -1;

	/**
	 * Binds the panel, the confirm and reset buttons and the three section headers, and registers
	 * this activity as their click listener.
	 */
	@Override
	public void initWidget() {

		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
		pop_layout.setOnClickListener(this);

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);

		rlayout_0 = (RelativeLayout) findViewById(R.id.rlayout_0);
		rlayout_0.setOnClickListener(this);

		rlayout_1 = (RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);

		rlayout_2 = (RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);

		tv_label_right1 = (TextView) findViewById(R.id.tv_label_right1);
		tv_label_right2 = (TextView) findViewById(R.id.tv_label_right2);
		tv_label_right3 = (TextView) findViewById(R.id.tv_label_right3);

		iv_right1 = (ImageView) findViewById(R.id.iv_right1);
		iv_right2 = (ImageView) findViewById(R.id.iv_right2);
		iv_right3 = (ImageView) findViewById(R.id.iv_right3);

		tv_label_left1 = (TextView) findViewById(R.id.tv_label_left1);
		tv_label_left1.setText("按主题");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.rlayout_0 :
				showFold(1);
				break;
			case R.id.rlayout_1 :
				showFold(2);
				break;
			case R.id.rlayout_2 :
				showFold(3);
				break;
			case R.id.tv_confirm :
				// Subtracting one undoes the shift made in initData, so 不限 at position 0 goes back
				// as -1 and level position 3 goes back as 2.
				array[0] = isSelect_0 - 1;
				array[1] = isSelect_1 - 1;
				array[2] = isSelect_2 - 1;
				back(array);
				break;
			case R.id.tv_reset :
				// Each section is reset only when it is not already on 不限. The old flag is cleared
				// before position 0 is marked, so each list keeps exactly one selected entry.
				if (isSelect_0 != 0) {
					condition.getSubject().get(isSelect_0).setSelect(false);
					tv_label_right1.setText("不限");
					isSelect_0 = 0;
					condition.getSubject().get(isSelect_0).setSelect(true);
					adapter1.notifyDataSetChanged();
				}
				if (isSelect_1 != 0) {
					condition.getLevel().get(isSelect_1).setSelect(false);
					tv_label_right2.setText("不限");
					isSelect_1 = 0;
					condition.getLevel().get(isSelect_1).setSelect(true);
					adapter2.notifyDataSetChanged();
				}
				if (isSelect_2 != 0) {
					condition.getPrice().get(isSelect_2).setSelect(false);
					tv_label_right3.setText("不限");
					isSelect_2 = 0;
					condition.getPrice().get(isSelect_2).setSelect(true);
					adapter3.notifyDataSetChanged();
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Collapses the open grid and turns its arrow down, then expands the requested grid with its
	 * arrow up. For example, showFold(3) while section 1 is open hides gv_1 and shows gv_3.
	 */
	private void showFold(int index) {
		// Asking for the section that is already open does nothing, so tapping a header cannot
		// collapse its own grid.
		if (index != currentShowIndex) {
			if (currentShowIndex == 1) {
				gv_1.setVisibility(View.GONE);
				iv_right1.setImageResource(R.drawable.gray_down);
			} else if (currentShowIndex == 2) {
				gv_2.setVisibility(View.GONE);
				iv_right2.setImageResource(R.drawable.gray_down);
			} else if (currentShowIndex == 3) {
				gv_3.setVisibility(View.GONE);
				iv_right3.setImageResource(R.drawable.gray_down);
			}

			if (index == 1) {
				gv_1.setVisibility(View.VISIBLE);
				iv_right1.setImageResource(R.drawable.gray_up);
			} else if (index == 2) {
				gv_2.setVisibility(View.VISIBLE);
				iv_right2.setImageResource(R.drawable.gray_up);
			} else if (index == 3) {
				gv_3.setVisibility(View.VISIBLE);
				iv_right3.setImageResource(R.drawable.gray_up);
			}
			currentShowIndex = index;
		}
	}

	/**
	 * Any touch that reaches the activity closes it. Unless confirm has already written new
	 * choices, the array holds the incoming values.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		back(array);
		return true;
	}

	/**
	 * Returns the array under the same "array" key it came in with and always uses result code
	 * 103, then plays the dialog enter and exit animations.
	 */
	private void back(int[] array) {
		Intent intent = new Intent();
		intent.putExtra("array", array);
		setResult(103, intent);
		finish();
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit path as a touch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(array);
		}

		return false;
	}

}
