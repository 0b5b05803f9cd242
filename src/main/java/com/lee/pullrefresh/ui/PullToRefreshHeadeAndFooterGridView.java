/*
 * Pull-to-refresh grid with header and footer rows. Pulling down at the top refreshes through the
 * base class. When scroll loading is enabled, a footer row loads more once scrolling stops or
 * flings with the last item in view. The grid reports its scroll events to this class, which runs
 * the load check and then forwards them to any listener the caller set. The footer's state is
 * shared: startLoading, onPullUpRefreshComplete and setHasMoreData change it, and hasMoreData
 * reads it to block further loads after NO_MORE_DATA.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;

import com.lorratec.view.GridViewWithHeaderAndFooter;

public class PullToRefreshHeadeAndFooterGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter>
		implements OnScrollListener {

	private GridViewWithHeaderAndFooter mHeaderGridView;
	private LoadingLayout mFooterLayout;
	private OnScrollListener mScrollListener;

	public PullToRefreshHeadeAndFooterGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshHeadeAndFooterGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshHeadeAndFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPullLoadEnabled(false); // 设置上拉加载更多置为false，手动控制
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		// Scroll loading depends on this class being the grid's own scroll listener. A caller's
		// listener is set through setOnScrollListener and is chained after this check, so it does
		// not replace it.
		GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context);
		mHeaderGridView = gridView;
		gridView.setOnScrollListener(this);
		return gridView;
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		// 自定义下拉刷新的header
		return new RotateLoadingLayout(context);
	}

	/**
	 * 设置是否还有更多数据
	 */
	public void setHasMoreData(boolean hasMoreData) {
		// Passing true does nothing, so a NO_MORE_DATA footer keeps blocking loads until its state
		// changes elsewhere, for example through the RESET in onPullUpRefreshComplete.
		if (mFooterLayout != null && !hasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	/**
	 * 设置滚动监听事件
	 */
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (mFooterLayout != null) {
			mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mFooterLayout != null) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// The footer is built once and reused. The parent check stops repeated enabling from
			// adding it twice, and the false argument adds it as a non-selectable row.
			if (mFooterLayout == null) {
				mFooterLayout = new FooterLoadingLayout(getContext());
			}
			if (mFooterLayout.getParent() == null) {
				mHeaderGridView.addFooterView(mFooterLayout, null, false);
			}
			mFooterLayout.show(true);
		} else if (mFooterLayout != null) {
			mFooterLayout.show(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loading starts only when the scroll goes idle or flings, not during touch scrolling, and
		// only while the footer has not reported NO_MORE_DATA.
		if (isScrollLoadEnabled() && hasMoreData()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 是否还有更多数据
	 */
	private boolean hasMoreData() {
		// With no footer there is nothing to mark the end, so more data is assumed.
		return mFooterLayout == null || mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
	}

	/**
	 * 判断第一个item是否完全显示
	 * 
	 * @return true if the top of the first child is not above the grid, or the
	 *         list is empty
	 */
	private boolean isFirstItemVisible() {
		final Adapter adapter = mHeaderGridView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		}

		// A first child whose top is at or below zero is not clipped. A grid with no children at
		// all is treated as being at the top.
		if (mHeaderGridView.getChildCount() > 0) {
			int firstVisibleTop = mHeaderGridView.getChildAt(0).getTop();
			return firstVisibleTop >= 0;
		} else {
			return true;
		}
	}

	/**
	 * 判断最后一个item是否完全显示
	 * 
	 * @return true if the last item is fully visible, or the list is empty
	 */
	private boolean isLastItemVisible() {
		final Adapter adapter = mHeaderGridView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		}

		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = mHeaderGridView.getLastVisiblePosition();

		// Accepts the last or second-to-last position. For example, with 10 items lastItemPosition
		// is 9, so a last visible position of 8 or 9 goes on to the bottom check. The index is
		// clamped to the last child so that getChildAt stays in range.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			final int childIndex = lastVisiblePosition - mHeaderGridView.getFirstVisiblePosition();
			final int childCount = mHeaderGridView.getChildCount();
			final int index = Math.min(childIndex, childCount - 1);
			final View lastVisibleChild = mHeaderGridView.getChildAt(index);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mHeaderGridView.getBottom();
			}
		}

		return false;
	}

}
