/*
 * Splits the view's height into equal rows, one per entry of LETTERS. onDraw centres each letter
 * in its row, and onTouchEvent turns the finger's y into a row index. choose holds the row under
 * the finger and touching whether a press is under way. Both are reset on release, and the
 * listener hears about a row only when it changes.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z bar beside the city list: "#" (the header rows) and A to Z from top to bottom. Touching
 * or sliding over it reports each letter the finger reaches.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is picked, so none is highlighted.
	 */
	private int choose = -1;
	private boolean touching = false;
	/** Colour of the letter under the finger. */
	protected int chooseColor = 0xFF3399FF;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(0x40000000);
		}
		// Row height: 540 px over 27 entries is 20 px, which gives a text size of 16 px unless
		// 14sp is smaller.
		float single = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(single * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? chooseColor : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 0.8 of a row down, so row 2 of a 20 px row height is drawn at y
			// 56.
			canvas.drawText(LETTERS[i], x, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The same mapping as in onDraw: y 45 on a 540 px bar gives 45 / 540 * 27 = 2.25,
		// truncated to row 2, "B"; results outside 0 to 26 are skipped by the range test.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			choose = -1;
			invalidate();
			break;
		}
		// Returns true for every event, so the view keeps receiving the whole gesture after
		// ACTION_DOWN.
		return true;
	}
}
