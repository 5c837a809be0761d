/*
 * Builds a bottom-anchored dialog from the view_actionsheet layout, keeps the added choices in a
 * list, and turns them into rows only when show runs. builder must come first, because
 * setCancelable, setCanceledOnTouchOutside and show all use the dialog and content layout it
 * creates. A tapped row hands its index to that item's listener; the cancel row only dismisses.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices with a cancel row. Use: new ActionSheetDialog(context).builder(), then
 * addSheetItem(...) for each choice, then show(). A chosen item closes the sheet first.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Items stay in the order added, and the index a listener receives is the item's position in
	 * this list.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet, null);
		// 宽度占满屏幕
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without calling any item listener.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Together with the screen-wide minimum width set above, this pins the sheet to the bottom
		// edge across the whole screen.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	/**
	 * dialog is created in builder, so calling this first throws a NullPointerException.
	 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Adds one row per item, in the order added, with a thin line between rows. The listener gets
	 * the row's index from 0.
	 */
	private void setSheetItems() {
		float density = context.getResources().getDisplayMetrics().density;
		TypedValue pressed = new TypedValue();
		// With resolveRefs true, resourceId is the theme's pressed-state background drawable,
		// which every row reuses.
		context.getTheme().resolveAttribute(
				android.R.attr.selectableItemBackground, pressed, true);
		for (int i = 0; i < sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);
			// A divider goes only before the second and later rows, so three items give two lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			textView.setBackgroundResource(pressed.resourceId);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs while the sheet is still showing; the dismiss comes after
					// it returns.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			// Row height is 45dp in pixels, so at density 2.0 each row is 90 px tall.
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
		}
	}

	public void show() {
		// Rows are built here from the items added so far, so addSheetItem must be called before
		// show.
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * The string is passed to Color.parseColor for the row text, so each constant must hold a
		 * parseable color such as "#037BFF".
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
