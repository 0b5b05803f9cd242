// Replacement for the com.lee.pullrefresh library: a vertical layout of a header, the
// refreshable view (as tall as this layout) and a footer, scrolled so that only the refreshable
// view shows. Dragging down where isReadyForPullDown() (with pull refresh enabled) reveals the
// header, and releasing it fully shown refreshes; dragging up where isReadyForPullUp() (with
// pull load enabled) does the same with the footer and loads more. The listener is told of each.
package com.lee.pullrefresh.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mIsBeingDragged;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 10));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdateTime() {
        mHeaderLayout.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    /** Refreshes as if the header were pulled down and released, after the given delay. */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    /**
     * This stub resets the header and scrolls back on every call; the library does so only while a
     * pull-down refresh is in progress, so there a call at any other time is ignored.
     */
    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
        scrollToRest(true);
    }

    public void onPullUpRefreshComplete() {
        mPullLoading = false;
        mFooterLayout.setState(ILoadingLayout.State.RESET);
        scrollToRest(true);
    }

    /**
     * Here the listener hears onPullDownToRefresh at once, while the header may still be scrolling
     * into place; the library posts that call to run only after its smooth-scroll duration.
     */
    private void startRefreshing(boolean smoothScroll) {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        scrollToRest(smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        scrollToRest(true);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /** Header hidden unless refreshing, footer hidden unless loading by a pull. */
    private int restScrollY() {
        if (mPullRefreshing) {
            return 0;
        }
        int headerHeight = mHeaderLayout.getHeight();
        return mPullLoading && mPullLoadEnabled ? headerHeight + mFooterLayout.getHeight() : headerHeight;
    }

    private void scrollToRest(boolean smooth) {
        int y = restScrollY();
        if (smooth && getScrollY() != y) {
            ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(150).start();
        } else {
            scrollTo(0, y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mIsBeingDragged) {
            scrollTo(0, restScrollY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop && !mPullRefreshing && !mPullLoading) {
                    mIsBeingDragged = (mPullRefreshEnabled && dy > 0 && isReadyForPullDown())
                            || (mPullLoadEnabled && dy < 0 && isReadyForPullUp());
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int headerHeight = mHeaderLayout.getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    return false;
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int max = mPullLoadEnabled ? headerHeight + mFooterLayout.getHeight() : headerHeight;
                // The scroll is clamped between 0 (header fully shown) and max (footer fully
                // shown), so the header can never be pulled past its own height; the library lets
                // it stretch further and enters RELEASE_TO_REFRESH once the pull passes the
                // header's content height.
                int y = Math.max(mPullRefreshEnabled ? 0 : headerHeight, Math.min(max, (int) (getScrollY() - dy / FRICTION)));
                scrollTo(0, y);
                if (y < headerHeight) {
                    mHeaderLayout.setState(y == 0 ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else if (y > headerHeight) {
                    mFooterLayout.setState(y == max ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing(true);
                } else if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startLoading();
                } else {
                    mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    mFooterLayout.setState(ILoadingLayout.State.RESET);
                    scrollToRest(true);
                }
                return true;
            default:
                return false;
        }
    }
}
