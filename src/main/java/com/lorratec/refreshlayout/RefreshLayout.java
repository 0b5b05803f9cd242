/*
 * Wraps a content view with a pull-down refresh header and a pull-up load-more footer, both
 * inflated from refresh_layout. onInterceptTouchEvent watches vertical drags and claims the
 * gesture once it passes CLICK_DIS in a direction the content cannot scroll further. onTouchEvent
 * then moves the content by laying it out at an offset, and on release either starts a refresh or
 * snaps back. Refresh and load reach RefreshListener after a delay. The caller then calls
 * endRefresh or endLoading to restore the layout; without a listener these run automatically.
 * While an operation is running, onLayout returns early so a relayout cannot undo the offset.
 */
package com.lorratec.refreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.lorratec.R;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.UnitFormatter;

public class RefreshLayout extends FrameLayout {

	private PullToRefreshView refreshView;
	private LoadMoreView loadView;
	private int dy;// 拖动的增量
	private int downY;// 手指点击的y坐标
	private int moveY;// 拖动中
	private int width;
	private int height;
	private int refreshHeight;// 刷新头部的高度
	private int loadHeight;// 加载更多底部高度
	/**
	 * A drag must exceed this 10dp distance before the gesture counts as a pull rather than a tap.
	 */
	private static final int CLICK_DIS = UnitFormatter.dp2px(10);// 点击时的误差，小于此范围的拖动都算作点击
	private boolean isRefreshing;
	private boolean isRefrehDraged;
	private boolean isLoadingDraged;
	private boolean isLoading;
	private boolean canRefresh;
	private boolean canLoad;
	private int dp;
	private boolean isOpenRefresh;// 是否自动刷新状态
	private View mChild;// 内容视图

	public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	
	
	// 初始化内容
	private void init() {
		View view = View.inflate(getContext(), R.layout.refresh_layout, this);
		canRefresh = true;
		canLoad = true;
		refreshView = (PullToRefreshView) view.findViewById(R.id.refreshView);
		loadView = (LoadMoreView) view.findViewById(R.id.loadView);
		// A measure spec of 0 is UNSPECIFIED, so this gives the header's natural height. That
		// height is used both as the pull cap and as the release threshold.
		refreshView.measure(0, 0);
		refreshHeight = refreshView.getMeasuredHeight();
		refreshView.setVisibility(View.INVISIBLE);
		loadView.setVisibility(View.INVISIBLE);
		loadView.measure(0, 0);
		// The footer height is how far the content shifts up while a load runs.
		loadHeight = loadView.getMeasuredHeight();
	}

	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		// 当刷新或加载的时候，不能重新layout
		if (isRefrehDraged || isRefreshing || isLoading || isLoadingDraged)
			return;
		int count = getChildCount();
		if (count > 1) {
			// The content view is the child at index 1 and is read again on every layout pass.
			mChild = getChildAt(1);
		}
		super.onLayout(changed, left, top, right, bottom);
		// After the normal layout, an open auto refresh pushes the content down by the header
		// height so the header stays in view.
		if (isOpenRefresh && mChild != null) {
			mChild.layout(0, refreshHeight, width, height + refreshHeight);
		}
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshLayout(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogUtils.e("refresh", "" + isRefreshing + isLoading);
		// While refreshing or loading, drags are never intercepted, so the content keeps receiving
		// touches.
		if (isRefreshing || isLoading) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getY();
			dy = moveY - downY;
			LogUtils.e("refresh", moveY + "::" + downY + ":" + CLICK_DIS
					+ ",dy=" + dy + ",canRefresh=" + canRefresh + ",canLoad="
					+ canLoad + ",isRefrehDraged=" + isRefrehDraged);
			// canChildScrollUp with -1 is true while the content can still scroll toward its top.
			// Only when it cannot does a downward drag start a refresh.
			if (dy > CLICK_DIS && !canChildScrollUp(mChild, -1)) {
				if (!canRefresh)
					return false;
				// Only the first crossing of the threshold returns true to take the gesture; later
				// moves fall through to the default.
				if (!isRefrehDraged) {
					isRefrehDraged = true;// 超过阈值才算处理事件
					downY = (int) ev.getY();// 重置点击点，否则刚开始拖动的会拖动很快
					return true;
				}
			} else if (dy < -CLICK_DIS && !canChildScrollUp(mChild, 1)) {
				if (!canLoad)
					return false;
				isLoadingDraged = true;// 超过阈值才算处理事件
				downY = (int) ev.getY();// 重置点击点，否则刚开始拖动的会拖动很快
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) event.getY();
			// dy is half the finger travel, so a 200px move down gives 100.
			dy = (moveY - downY) / 2;// 阻尼
			if (mChild != null) {
				if (isRefrehDraged && dy > 0) {
					// With refreshHeight 120, a 300px pull gives dy 150, which is capped to 120,
					// or progress 100. A 120px pull gives dy 60 and progress 50.
					if (dy > refreshHeight) {
						dy = refreshHeight;
					}
					post(new Runnable() {

						@Override
						public void run() {
							refreshView.setVisibility(View.VISIBLE);
							// 计算百分比
							refreshView.setProgress(dy * 100 / refreshHeight);
							// Moves the content down by dy by laying it out directly, without a
							// layout request.
							mChild.layout(0, dy, width, dy + height);
						}
					});
				} else if (isLoadingDraged && dy < 0) {
					isLoadingDraged = false;
					isLoading = true;
					loadView.setVisibility(View.VISIBLE);
					if (mChild != null) {
						mChild.layout(0, -loadHeight, width, height - loadHeight);
					}
					postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mrefreshListener != null) {
								mrefreshListener.onloading();
							} else {
								endLoading();
							}
						}
					}, 500);
					return false;
				} else {
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Because dy is capped at refreshHeight, this holds only after a full pull, such as
			// 240px of finger travel for a 120px header.
			if (isRefrehDraged&& dy >= refreshHeight) {
				isRefrehDraged = false;
				isRefreshing = true;
				post(new Runnable() {

					@Override
					public void run() {
						refreshView.onRefresh(true);
					}
				});
				postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mrefreshListener != null) {
							mrefreshListener.onRefresh();
						} else {
							endRefresh();
						}
					}
				}, 500);
				// The content stays below the header; onLayout returns early while isRefreshing,
				// so a relayout keeps it there.
				if (mChild != null) {
					mChild.layout(0, refreshHeight, width, height + refreshHeight);
				}
			} else if (!isLoading){
				refreshView.setProgress(0);
				isLoadingDraged = false;
				isRefrehDraged = false;
				dy = 0;
				if (mChild != null) {
					mChild.layout(0, 0, width, height);
				}
			}

			break;
		}
		// Consuming every event keeps later moves and the release arriving here.
		return true;
	}

	public void setRefreshEnable(boolean canRenfresh) {
		canRefresh = canRenfresh;
	}

	public void setLoadingEnable(boolean canLoad) {
		this.canLoad = canLoad;
	}

	// 结束刷新
	public void endRefresh() {

		// Also ends refreshes started by openRefresh, which set isOpenRefresh but not
		// isRefreshing.
		if (isRefreshing || isOpenRefresh) {
			if (mChild != null) {
				mChild.layout(0, 0, width, height);
			}
			isRefrehDraged = false;
			isRefreshing = false;
			isOpenRefresh = false;
			refreshView.setVisibility(View.INVISIBLE);
			refreshView.onFinish();
			// Clears the header's loading flag so the posted setProgress(0) can restore the pull
			// hint.
			refreshView.onRefresh(false);
			refreshView.setProgress(0);
		}
	}

	// 结束加载
	public void endLoading() {
		// Has no effect unless a load is running, so repeated calls change nothing.
		if (isLoading) {
			isLoadingDraged = false;
			mChild.layout(0, 0, width, height);
			isLoading = false;
			loadView.setVisibility(View.INVISIBLE);
		}
	}

	public int dp2px(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds; at density 3.0, 10dp gives 30.5, which
		// becomes 30.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dp(float pxValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Same rounding in reverse; 31px at density 3.0 gives 10.83, which becomes 10.
		return (int) (pxValue / scale + 0.5f);
	}

	public interface RefreshListener {
		void onRefresh();

		void onloading();
	}

	/**
	 * Optional; when it is null, refresh and load end themselves after their delay through
	 * endRefresh and endLoading.
	 */
	private RefreshListener mrefreshListener;

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.mrefreshListener = refreshListener;
	}

	/**
	 * Detect whether a view in view-tree can be scrolled
	 * 
	 * @param child
	 * @param direct
	 *            means direction of detecting,-1 for up,1 for down
	 */
	public boolean canChildScrollUp(View child, int direct) {
		// An INVISIBLE view counts as unable to scroll in either direction.
		if (child.getVisibility() == View.INVISIBLE) {
			return false;
		}
		if (child != null) {
			if (child instanceof AbsListView) {
				AbsListView absListView = (AbsListView) child;
				// A list can scroll up when its first visible item is not item 0, or that item's
				// top sits above the top padding.
				if (direct == -1) {
					return absListView.getChildCount() > 0
							&& (absListView.getFirstVisiblePosition() > 0 || absListView
									.getChildAt(0).getTop() < absListView
									.getPaddingTop());
				} else if (direct == 1) {
					return absListView.getChildCount() > 0
							&& (absListView.getLastVisiblePosition() < absListView
									.getCount() - 1 || absListView
									.getChildAt(absListView.getChildCount() - 1)
									.getBottom() > absListView.getPaddingTop()
									+ absListView.getPaddingBottom()
									+ absListView.getHeight());
				}
			} else if (child instanceof RecyclerView) {
				RecyclerView recyclerView = (RecyclerView) child;
				// The RecyclerView is cast to use a LinearLayoutManager; with no laid-out children
				// it reports no scrolling.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
						.getLayoutManager();
				LogUtils.e("refresh", "count" + layoutManager.getChildCount());
				if (layoutManager.getChildCount() < 0) {
					return true;
				} else if (layoutManager.getChildCount() == 0) {
					return false;
				}
				if (direct == 1) {
					int position = layoutManager
							.findLastVisibleItemPosition();
					LogUtils.e("refresh", position + "::"
							+ recyclerView.getAdapter().getItemCount());
					RecyclerView.ViewHolder holder = recyclerView
							.findViewHolderForPosition(position);
					View view = holder.itemView;
					LogUtils.e("refresh", "bottom::" + view.getBottom()
							+ "|||viewBottom::"
							+ (recyclerView.getPaddingTop()
									+ recyclerView.getPaddingBottom() + recyclerView
										.getHeight()));
					// It can scroll down when the last visible item is not the adapter's last one,
					// or that item's bottom lies past the height plus padding.
					return position < recyclerView.getAdapter().getItemCount() - 1
							|| view.getBottom() > recyclerView.getPaddingTop()
									+ recyclerView.getPaddingBottom()
									+ recyclerView.getHeight();
				} else if (direct == -1) {
					int position = layoutManager
							.findFirstVisibleItemPosition();
					RecyclerView.ViewHolder holder = recyclerView
							.findViewHolderForPosition(position);
					View view = holder.itemView;

					LogUtils.e(
							"refresh",
							position + ", "
									+ layoutManager
											.findFirstVisibleItemPosition()
									+ ","
									+ recyclerView.getAdapter().getItemCount());
					LogUtils.e("refresh", "top::" + view.getTop()
							+ "|||viewTop::" + recyclerView.getPaddingTop());
					// It can scroll up when the first visible item is not item 0, or that item's
					// top is above the top padding.
					return position != 0 || view.getTop() < recyclerView.getPaddingTop();
				}
			} else if (child instanceof ViewGroup) {
				ViewGroup view = (ViewGroup) child;
				// For other groups, any scrollable descendant makes the whole group count as
				// scrollable; otherwise the group itself is checked below.
				for (int i = 0; i < view.getChildCount(); i++) {
					View childAt = view.getChildAt(i);
					if (canChildScrollUp(childAt, direct)) {
						return true;
					}
				}
			}

			// Fallback for plain views and for groups with no scrollable descendant: the platform
			// vertical scroll check, or a scrollY offset in the asked direction.
			if (direct == 1) {
				return ViewCompat.canScrollVertically(child, direct)
						|| child.getScrollY() < -(child.getBottom() - child
								.getTop());
			} else if (direct == -1) {
				return ViewCompat.canScrollVertically(child, direct)
						|| child.getScrollY() > 0;
			}
		}
		return false;
	}

	/**
	 * 打开自动刷新的功能
	 */
	public void openRefresh() {
		// onLayout places the content below the header while this flag is set, until endRefresh
		// clears it.
		isOpenRefresh = true;
		refreshView.setVisibility(View.VISIBLE);
		post(new Runnable() {

			@Override
			public void run() {
				refreshView.onRefresh(true);
			}
		});
		// Waits 1000ms, twice the delay of a drag refresh, before the listener is told or the
		// refresh ends itself.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mrefreshListener != null) {
					mrefreshListener.onRefresh();
				} else {
					endRefresh();
				}
			}
		}, 1000);
	}
}
