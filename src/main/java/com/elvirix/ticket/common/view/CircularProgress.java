/*
 * A view that schedules a redraw about every 16 ms while it is visible. Each frame draws a
 * 270-degree arc whose start angle comes from the clock, so the arc turns once per second.
 * onSizeChanged fits the arc's oval inside the padding, inset by half the stroke width.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.elvirix.ticket.R;

/**
 * The loading ring: an arc that keeps turning while the view is shown. Its stroke is the
 * borderWidth attribute.
 */
public class CircularProgress extends View {
	private static final int COLOR = 0xFFF2473F;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float borderWidth;

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
		borderWidth = a.getDimension(R.styleable.CircularProgress_borderWidth,
				3 * getResources().getDisplayMetrics().density);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(COLOR);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float half = borderWidth / 2;
		// The stroke is centred on the oval, so insetting by half its width keeps it from being
		// cut at the view's edges.
		oval.set(getPaddingLeft() + half, getPaddingTop() + half, w - getPaddingRight() - half, h - getPaddingBottom() - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 一圈一秒，画完接着下一帧
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		canvas.drawArc(oval, start, 270, false, paint);
		if (getVisibility() == VISIBLE) {
			// The redraw chain stops once the view is not VISIBLE and needs a fresh invalidate to
			// start again.
			postInvalidateDelayed(16);
		}
	}
}
