/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): just the members this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain ViewGroup: child 0 draws the markers and the own position on a flat projection,
 * children 1 and 2 stand where the SDK puts its logo and zoom buttons (the app removes both).
 * A tap near a marker goes to the map's marker listener.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);
    private final View surface;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new Surface(context);
        addView(surface);
        addView(label(context, "Map"));
        addView(label(context, "+ -"));
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, while the SDK's MapView pauses its map rendering in onPause and
     * resumes it in onResume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.overlays.clear();
        map.hideInfoWindow();
    }

    void refresh() {
        surface.invalidate();
        requestLayout();
    }

    /** Pixels per degree at the map's zoom level (a flat projection is enough here). */
    private float[] project(LatLng p) {
        // Linear in degrees on both axes, where the SDK uses a Mercator projection. At zoom 12,
        // one degree is 256*4096/360 ≈ 2913 px, so a point 0.01° east of the centre lands about 29
        // px to the right.
        float scale = (float) (256 * Math.pow(2, map.zoom) / 360);
        return new float[] {getWidth() / 2f + (float) (p.longitude - map.center.longitude) * scale,
                getHeight() / 2f - (float) (p.latitude - map.center.latitude) * scale};
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child == surface) {
                child.layout(0, 0, r - l, b - t);
            } else if (map.infoWindow != null && child == map.infoWindow.view) {
                float[] at = project(map.infoWindow.position);
                int x = (int) at[0] - w / 2, y = (int) at[1] - h - map.infoWindow.yOffset;
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, b - t - h, w, b - t);
            }
        }
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(236, 232, 222));
            for (Overlay overlay : map.overlays) {
                Marker marker = (Marker) overlay;
                float[] at = project(marker.position);
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                if (icon != null) {
                    canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2f, at[1] - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(at[0], at[1], 12, paint);
                }
            }
            if (map.myLocation != null) {
                float[] at = project(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
                paint.setColor(Color.BLUE);
                canvas.drawCircle(at[0], at[1], 10, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed and only ACTION_UP acts, so the map never pans or zooms by
            // gesture as the SDK's map does; a tap picks the nearest marker within 48 px.
            if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
                Marker nearest = null;
                float best = 48 * 48;
                for (Overlay overlay : map.overlays) {
                    float[] at = project(((Marker) overlay).position);
                    float dx = at[0] - event.getX(), dy = at[1] - event.getY();
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        nearest = (Marker) overlay;
                    }
                }
                if (nearest != null) map.markerClickListener.onMarkerClick(nearest);
            }
            return true;
        }
    }
}
