/* Stand-in written for this app from its callers, replacing the modified pull-to-refresh library that no registry serves. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout holding header, refreshable view and footer. The negative vertical
 * padding puts header and footer just outside the visible area; pulling scrolls this layout
 * (scrollY &lt; 0 reveals the header, &gt; 0 the footer). No animations: positions are set directly.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Of the library's deprecated aliases only PULL_DOWN_TO_REFRESH is kept here, while the
     * library also maps PULL_UP_TO_REFRESH to PULL_FROM_END.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** @deprecated old name of {@link #PULL_FROM_START}. */
        @Deprecated
        public static Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean allowsStart() { return this == PULL_FROM_START || this == BOTH; }

        boolean allowsEnd() { return this == PULL_FROM_END || this == BOTH; }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Gets the pull offset in px: negative while the header is pulled down, 0 back at rest. */
    public interface HeaderScrollViewListener {
        void onScrollChanged(int y);
    }

    private static final int RESET = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

    private final int threshold; // pull needed to refresh, also the offset kept while refreshing
    private final int extent;    // header / footer height = largest pull
    private final int touchSlop;
    private final LoadingLayout header, footer;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private HeaderScrollViewListener headerScrollListener;
    private int state = RESET;
    private boolean fromStart = true; // end used by the current pull / refresh
    private boolean dragging;
    private float downX, downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The library takes the header or footer content height as the refresh threshold and caps
        // the pull at half the view's height, while here the threshold is a fixed 60 dp and the
        // cap is twice that.
        threshold = Math.round(60 * getResources().getDisplayMetrics().density);
        extent = 2 * threshold;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.elvirix.ticket.R.styleable.PullToRefresh);
            int m = a.getInt(com.elvirix.ticket.R.styleable.PullToRefresh_ptrMode, 1);
            a.recycle();
            if (m >= 0 && m < Mode.values().length) mode = Mode.values()[m];
        }
        header = new LoadingLayout(context, true, threshold / 4);
        footer = new LoadingLayout(context, false, threshold / 4);
        refreshableView = createRefreshableView(context, attrs);
        addInternal(header, new LayoutParams(LayoutParams.MATCH_PARENT, extent));
        addInternal(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addInternal(footer, new LayoutParams(LayoutParams.MATCH_PARENT, extent));
        setPadding(0, -extent, 0, -extent);
        reset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children declared in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable view is not a ViewGroup");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    private void addInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    public final T getRefreshableView() { return refreshableView; }

    public final void setMode(Mode m) { mode = m != null ? m : Mode.PULL_FROM_START; }

    public Mode getMode() { return mode; }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) { refreshListener = listener; }

    public void setHeaderScrollViewListener(HeaderScrollViewListener listener) { headerScrollListener = listener; }

    public boolean isRefreshing() { return state == REFRESHING; }

    public boolean isHeaderShown() { return state != RESET && fromStart; }

    public boolean isFooterShown() { return state != RESET && !fromStart; }

    /** Shows the header refreshing and calls the listener, as a pull from the start would. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here, and the header is always put in place at once, while the
        // library scrolls it into view only when doScroll is true.
        if (!isRefreshing()) startRefresh(true);
    }

    public final void onRefreshComplete() {
        if (state == REFRESHING) reset();
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override public void setPullLabel(CharSequence l) {
                if (includeStart) header.setPullLabel(l);
                if (includeEnd) footer.setPullLabel(l);
            }

            @Override public void setReleaseLabel(CharSequence l) {
                if (includeStart) header.setReleaseLabel(l);
                if (includeEnd) footer.setReleaseLabel(l);
            }

            @Override public void setRefreshingLabel(CharSequence l) {
                if (includeStart) header.setRefreshingLabel(l);
                if (includeEnd) footer.setRefreshingLabel(l);
            }

            @Override public void setLastUpdatedLabel(CharSequence l) {
                if (includeStart) header.setLastUpdatedLabel(l);
                if (includeEnd) footer.setLastUpdatedLabel(l);
            }
        };
    }

    /**
     * While refreshing, touches pass through to the content here, so it can scroll, while the
     * library by default keeps them from the content until the refresh completes unless scrolling
     * while refreshing is enabled.
     */
    private boolean canPull() {
        return state != REFRESHING && (mode.allowsStart() || mode.allowsEnd());
    }

    private boolean readyAtAnEnd() {
        return mode.allowsStart() && isReadyForPullStart() || mode.allowsEnd() && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) tryStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return readyAtAnEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) tryStartDrag(ev);
                if (dragging) pullTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RELEASE) startRefresh(fromStart);
                    else reset();
                }
                return true;
        }
        return dragging;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY, dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) return;
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) fromStart = true;
        else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) fromStart = false;
        else return;
        dragging = true;
        downY = ev.getY();
        state = PULLING;
        (fromStart ? header : footer).setVisibility(VISIBLE);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** Moves the content by half the finger travel since the drag started. */
    private void pullTo(float y) {
        int offset = Math.round((downY - y) / 2f);
        offset = fromStart ? Math.max(-extent, Math.min(0, offset)) : Math.min(extent, Math.max(0, offset));
        setOffset(offset);
        int newState = Math.abs(offset) >= threshold ? RELEASE : PULLING;
        if (newState != state) {
            state = newState;
            (fromStart ? header : footer).setState(newState == RELEASE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
        }
    }

    private void startRefresh(boolean start) {
        fromStart = start;
        dragging = false;
        state = REFRESHING;
        LoadingLayout shown = start ? header : footer;
        (start ? footer : header).setVisibility(INVISIBLE);
        shown.setVisibility(VISIBLE);
        shown.setState(LoadingLayout.REFRESHING);
        setOffset(start ? -threshold : threshold);
        // The listener is called at once here, inside the release or setRefreshing call, while the
        // library calls it only after its scroll animation to the refreshing position ends.
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void reset() {
        state = RESET;
        dragging = false;
        header.setState(LoadingLayout.PULL);
        footer.setState(LoadingLayout.PULL);
        header.setVisibility(INVISIBLE);
        footer.setVisibility(INVISIBLE);
        setOffset(0);
    }

    private void setOffset(int y) {
        if (getScrollY() == y) return;
        scrollTo(0, y);
        if (headerScrollListener != null) headerScrollListener.onScrollChanged(y);
    }
}
