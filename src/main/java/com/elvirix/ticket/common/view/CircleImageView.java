/*
 * Draws the ImageView's own content through a circular clip centred in the view, with a radius of
 * half the smaller side. A ring is then stroked inside that circle when border_width is above 0.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvirix.ticket.R;

/**
 * A round avatar: the image clipped to a circle with a ring of border_width in border_color
 * (no ring by default).
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 100x60 view the centre is (50,30) and the radius is 30.
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring here means the ring drawn next is not limited by the clip.
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its circle, so shrinking the radius by half the width keeps
			// the ring inside: radius 30 and width 4 give a circle at 28 that covers 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
