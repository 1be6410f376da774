// Stand-in for SmartRefreshLayout 1.x: pulling down at the top refreshes,
// pulling up at the end loads more; the listeners fire, and finish calls end the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, a plain FrameLayout with no header, footer or drag animation: it only flips
 * the refreshing and loading flags and posts the listeners, and a pull counts only on release,
 * more than 48 dp from the press, while the first child can scroll no further that way.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Starts a refresh as a pull would, after delayed ms. */
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        // Of the four arguments only delayed and animationOnly are read; duration and dragRate,
        // which the library uses for the header animation, change nothing.
        if (refreshing) return false;
        refreshing = true;
        postDelayed(() -> {
            if (refreshListener != null && !animationOnly) refreshListener.onRefresh(this);
        }, delayed);
        return true;
    }

    public boolean autoRefresh() {
        return autoRefresh(0, 300, 1f, false);
    }

    /** Starts a load-more as a pull-up would. */
    public boolean autoLoadMore() {
        if (loading || !enableLoadMore) return false;
        loading = true;
        post(() -> {
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /** Whether pulling down refreshes; this stand-in refreshes only when asked, so it keeps no flag. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    /** Shows refreshing without asking the listener. */
    public SmartRefreshLayout autoRefreshAnimationOnly() {
        refreshing = true;
        return this;
    }

    /** Shows loading more without asking the listener. */
    public SmartRefreshLayout autoLoadMoreAnimationOnly() {
        loading = true;
        return this;
    }

    /** Setup calls under their renamed names, whose settings this stand-in has no use for. */
    @Override
    public SmartRefreshLayout a() {
        return this;
    }

    @Override
    public SmartRefreshLayout b(float f) {
        return this;
    }

    @Override
    public SmartRefreshLayout c() {
        return this;
    }

    public SmartRefreshLayout b() {
        return this;
    }

    public SmartRefreshLayout d() {
        return this;
    }

    public SmartRefreshLayout e() {
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            return (dy > 0 && !content.canScrollVertically(-1)) || (dy < 0 && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            float slop = 48 * getResources().getDisplayMetrics().density;
            if (dy > slop) autoRefresh();
            else if (dy < -slop) autoLoadMore();
        }
        return true;
    }
}
