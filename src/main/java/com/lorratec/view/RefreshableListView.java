/*
 * Adds set-up, empty states and a refresh timeout to the pull-to-refresh list. Headers gathered by
 * addHeaderView are attached in setup or setup2, which also set the look and the load modes.
 * openHeader starts a refresh and sets an 18-second timeout on mHandler; if loadFinished does not
 * cancel it first and isInterrupt is not set, the timeout shows the network-error placeholder.
 * Empty and error states swap in a NoDataAdapter, which both isEmpty and the click handler
 * recognise, so placeholder rows never reach the item-click listener.
 */
package com.lorratec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorratec.R;
import com.lorratec.adapter.FixedHeaderListViewBaseAdapter;
import com.lorratec.adapter.NoDataAdapter;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.UiUtil;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 下拉刷新上拉加载更多listview
 */
public class RefreshableListView extends PullToRefreshListView {
	private BaseAdapter mAdapter;
	/**
	 * Kept until setup or setup2 attaches them; views added after that are not put on the list.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	private AdapterView.OnItemClickListener mListener;

	/**
	 * Set in onScroll when the list holds more items than it shows; isReadyForPullUp needs it.
	 */
	private boolean mIsCanPullUp = false;
	/**
     * 刷新18秒后若未被中断，则显示网络错误并结束刷新。
     */
	private boolean isInterrupt = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On timeout, shows the placeholder with resId 1 (as networkErr does) and ends the
			// refresh.
			if (!isInterrupt) {
				setNoData(1);
				loadFinished();
			}

		};

	};

	private long delayMillis = 18000L;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int mode) {
		super(context, attrs, mode);
	}

	/**
     * 取消超时操作标志位；
     */
	public void isInterrupt(boolean isInterrupt) {
		// While true, a timeout message still arrives but is ignored; this class never sets the
		// flag back by itself.
		this.isInterrupt = isInterrupt;
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
	}

	public void setup() {
		final ListView refreshableView = getRefreshableView();

		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		for (View header : mHeaderViews) {
			refreshableView.addHeaderView(header);
		}

		// More data is loaded by scrolling to the bottom, not by pulling up.
		setPullLoadEnabled(false);
		setScrollLoadEnabled(true);

		refreshableView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mListener == null) {
							return;
						}

						ListAdapter adapter = refreshableView.getAdapter();
						if (adapter instanceof HeaderViewListAdapter) {
							adapter = ((HeaderViewListAdapter) adapter)
									.getWrappedAdapter();
							// For fixed-header adapters, the clicked view is tagged with the
							// adapter's type and its item before the listener runs. With 2 headers
							// and 5 items, positions 2–6 pass and map to items 0–4; header and
							// footer clicks stop here.
							if (adapter instanceof FixedHeaderListViewBaseAdapter) {
								int headerViewsCount = refreshableView
										.getHeaderViewsCount();
								if (position >= headerViewsCount
										&& position < adapter.getCount()
												+ headerViewsCount) {
									UiUtil.setViewTagValue(
											view,
											R.id.fixed_tag_type,
											((FixedHeaderListViewBaseAdapter) adapter)
													.getType());
									UiUtil.setViewTagValue(
											view,
											R.id.fixed_tag_data,
											adapter.getItem(position
													- headerViewsCount));
								} else {
									return;
								}
							}
							// Here adapter is the wrapped adapter, so a wrapped NoDataAdapter is
							// also filtered out.
							if (!(adapter instanceof NoDataAdapter)) {
								mListener.onItemClick(parent, view, position,
										id);
							}
						} else if (!(adapter instanceof NoDataAdapter)) {
							mListener.onItemClick(parent, view, position, id);
						}
					}
				});

		setLastUpdateTime();
	}

	/**
	 * Turns off dividers and all loading more, and registers no item-click handler, so a listener
	 * set with setOnItemClickListener is never called after setup2.
	 */
	public void setup2() {
		final ListView refreshableView = getRefreshableView();

		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		refreshableView.setDivider(null);
		for (View header : mHeaderViews) {
			refreshableView.addHeaderView(header);
		}

		setPullLoadEnabled(false);
		setScrollLoadEnabled(false);

		setHasMoreData(false);

		setLastUpdateTime();
	}

	public boolean isEmpty() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		if (adapter == null) {
			return true;
		}

		int count = adapter.getCount();
		ListView listView = getRefreshableView();
		// Header and footer rows are subtracted: an adapter count of 3 with 2 headers and 1 footer
		// gives 0, so the list counts as empty.
		count = count - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();

		if (count == 0 || adapter instanceof NoDataAdapter) {
			return true;
		}

		// Also checks the wrapped adapter directly, since the outer count can include rows it does
		// not supply.
		if (adapter instanceof HeaderViewListAdapter) {
			ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter();

			return (wrappedAdapter == null) || (wrappedAdapter.getCount() == 0)
					|| (wrappedAdapter instanceof NoDataAdapter);
		}

		return false;
	}

	public void setNoData(int resId) {
		setAdapter(new NoDataAdapter(getContext(), resId));
	}

	public void setAdapter(BaseAdapter adapter) {
		// Only a different instance is set, so passing the current adapter does not reset the
		// list; setNoData always builds a new instance, so it always replaces the adapter.
		if (mAdapter == null || mAdapter != adapter) {
			mAdapter = adapter;
			getRefreshableView().setAdapter(adapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Stored, not passed to the ListView; only the handler installed by setup forwards clicks
		// to it.
		mListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mIsCanPullUp = (visibleItemCount < totalItemCount);
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public void openHeader() {
		doPullRefreshing(true, 200);
		if (mHandler != null) {
			// Clears any earlier timeout first, so each call starts a new 18-second window.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, delayMillis);// 超时后显示网络错误
		}
	}

	public void loadFinished() {
		if (mHandler != null) {
			// Cancels the pending timeout before ending both pull-down and pull-up states.
			mHandler.removeCallbacksAndMessages(null);
		}
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	public void noData() {
		setNoData(0);
	}

	/**
	 * 显示没有网络图
	 */
	public void networkErr() {
		setNoData(1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Returns false without asking super when all items already fit on screen.
		return mIsCanPullUp ? (super.isReadyForPullUp()) : mIsCanPullUp;
	}

	/** 设置Listview分割线为背景色,高度为5dp */
	public void setListViewDivider() {
		ColorDrawable color = new ColorDrawable(getResources().getColor(
				R.color.color_f5f5f5));
		ListView listView = getRefreshableView();
		listView.setDivider(color);
		// Converts 5 dp to pixels for the current display density.
		listView.setDividerHeight(AndroidUtils.dip2px(getContext(), 5));
		listView.setHeaderDividersEnabled(false);
	}

	/** 设置Listview分割线高度为8dp */
	public void setListViewDividerHeight() {
		ListView listView = getRefreshableView();
		listView.setDividerHeight(AndroidUtils.dip2px(getContext(), 8));
	}
}
