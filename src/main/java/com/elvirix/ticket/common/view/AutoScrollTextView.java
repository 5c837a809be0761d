/*
 * A TextSwitcher that rolls through a copied list of strings. setTextList shows the first string
 * without animation, and startAutoScroll posts scrollRunnable on a Handler. Each run advances
 * currentId with wrap-around, animates the next string in and posts itself again. makeView builds
 * the two TextViews the switcher alternates between, styled from the XML attributes, and each one
 * reports currentId when tapped. The loop keeps running, even on an empty list, until
 * stopAutoScroll removes the pending post.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvirix.ticket.R;

import java.util.ArrayList;

/**
 * One line that rolls up through a list of prompts, one every scrollDuration ms (the roll takes
 * animDuration ms). A tap reports the index of the prompt shown.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private float textSize;
	private int padding;
	private int textColor;
	private int scrollDuration;
	private ArrayList<String> textList = new ArrayList<String>();
	/**
	 * -1 while no prompt is shown; taps are ignored in that state.
	 */
	private int currentId = -1;
	private Handler handler = new Handler();
	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (textList.size() > 0) {
				// Wraps around: with three prompts, index 2 is followed by 0.
				currentId = (currentId + 1) % textList.size();
				setText(textList.get(currentId));
			}
			// Posts again even when the list is empty, so prompts set later start rolling without
			// a new startAutoScroll.
			handler.postDelayed(this, scrollDuration);
		}
	};

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoScrollHeight);
		// The defaults are 14sp text, converted with scaledDensity so the user's font scale
		// applies, 5dp padding, a 500 ms roll, a 3000 ms interval and black.
		textSize = a.getDimension(R.styleable.autoScrollHeight_textSize, 14 * getResources().getDisplayMetrics().scaledDensity);
		padding = a.getDimensionPixelSize(R.styleable.autoScrollHeight_padding, (int) (5 * density));
		int animDuration = a.getInt(R.styleable.autoScrollHeight_animDuration, 500);
		scrollDuration = a.getInt(R.styleable.autoScrollHeight_scrollDuration, 3000);
		textColor = a.getColor(R.styleable.autoScrollHeight_textColor, Color.BLACK);
		a.recycle();
		// The switcher asks makeView for its two children here, so this must come before any text
		// is set.
		setFactory(this);
		// 新的一条从下面进，旧的一条往上出
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		// Both distances are relative to each TextView's own height, so a value of 1 moves a full
		// line.
		in.setDuration(animDuration);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(animDuration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		t.setSingleLine();
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setPadding(padding, padding, padding, padding);
		t.setTextColor(textColor);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentId is read when the tap happens, so during a roll the newly set prompt's
				// index is reported.
				if (itemClickListener != null && currentId >= 0) {
					itemClickListener.onItemClick(currentId);
				}
			}
		});
		return t;
	}

	/** Copies the prompts and shows the first at once. */
	public void setTextList(ArrayList<String> titles) {
		textList.clear();
		textList.addAll(titles);
		currentId = -1;
		if (textList.size() > 0) {
			currentId = 0;
			// setCurrentText skips the animation, so the first prompt appears at once.
			setCurrentText(textList.get(0));
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void startAutoScroll() {
		// Removing the pending run first keeps a second call from running two loops at double
		// speed.
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, scrollDuration);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollRunnable);
	}
}
