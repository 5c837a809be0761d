/*
 * Clips the ImageView's own drawing to a path rebuilt each frame from the current size. Type 0
 * gives a circle of radius half the smaller side; any other type value gives a rounded rectangle
 * over the whole view.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvirix.ticket.R;

/**
 * An ImageView clipped to rounded corners (type round, radius borderRadius, default 10dp) or to a
 * circle (type circle).
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	private int type;
	private float borderRadius;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The default radius is 10dp in pixels, for example 30 px at a density of 3.
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				10 * getResources().getDisplayMetrics().density);
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The rectangle covers the full view, padding included.
		rect.set(0, 0, getWidth(), getHeight());
		if (type == TYPE_CIRCLE) {
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		}
		// save and restore keep the clip to the superclass's drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
