/*
 * Shows the video list of the user whose uid came in the launching intent as a two-column grid,
 * loaded page by page from getCloudVideo. A pull-down resets to page 0 and replaces the adapter
 * data. A pull-up asks for the next page only when the last page looked full. The request callback
 * fills or appends to the grid, or rolls the page back on failure. The edit toggle is hidden
 * unless the uid is the logged-in user's, and tapping a cell opens PlayVideoActivity for that
 * item.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.AnotherUserCenterAdapter;
import com.lorratec.adapter.NoDataAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.CloudVideoResultList;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.GridViewWithHeaderAndFooter;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView;

import java.util.ArrayList;

public class CloudVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	protected ArrayList<User> cloudVideos;
	/**
	 * Size of the most recently returned page, not of the whole list; hasMoreData reads it to
	 * decide whether to request another page.
	 */
	protected int mVideoCount;

	private static final String EXTRA_UID = "uid";
	private PullToRefreshHeadeAndFooterGridView mRefreshHeadeAndFooterGridView;
	private GridViewWithHeaderAndFooter mHeaderAndFooterGridView;
	private AnotherUserCenterAdapter mAdapter;

	/**
	 * Zero-based page number sent with each request; page 0 replaces the grid's data and later
	 * pages append.
	 */
	private int pageIndex;
	/**
	 * Sent as the page-size argument of getCloudVideo alongside pageIndex.
	 */
	private int offset = 20;
	private String uid;
	
	private TextView mRightTitleTv;
	/**
	 * True while not in edit mode; each tap on the right title flips it and the adapter's
	 * visibility flag.
	 */
	private boolean isChecked = true;

	/**
	 * Callers must pass a non-null uid, because initView calls equals on it.
	 */
	public static void actives(Context context, String uid) {
		Intent intent = new Intent(context, CloudVideoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_video);
		uid = getIntent().getStringExtra(EXTRA_UID);
		initView();
	}

	private void initView() {
		setBarTitle("视频列表");
		setBackClick();
		
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setText("编辑");
		mRightTitleTv.setOnClickListener(this);
		
		User loginUser = Controller.getInstance(mContext).getUser();
		String loginUid = loginUser.getUid();
		// Editing is offered only on the logged-in user's own list.
		if(!this.uid.equals(loginUid)){
			mRightTitleTv.setVisibility(View.GONE);
		}
		// 是否能滑动到底之后自动加载更多数据
		mRefreshHeadeAndFooterGridView = (PullToRefreshHeadeAndFooterGridView) findViewById(R.id.refresh_header_gridview);
		mRefreshHeadeAndFooterGridView.setScrollLoadEnabled(true);
		mHeaderAndFooterGridView = mRefreshHeadeAndFooterGridView
				.getRefreshableView();
		mHeaderAndFooterGridView.setNumColumns(2);
		mHeaderAndFooterGridView.setSelector(R.color.transparent);
		mHeaderAndFooterGridView.setCacheColorHint(0);
		mHeaderAndFooterGridView.setOnItemClickListener(this);
		// Created here but attached to the grid only once a non-empty first page arrives.
		mAdapter = new AnotherUserCenterAdapter(mContext, mRequest);

		// 下拉或上拉加载
		mRefreshHeadeAndFooterGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
						// Resetting to 0 makes the callback replace the data instead of appending.
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
						// Decided from the previous response alone, so the same value also tells
						// the view whether to keep offering load-more.
						boolean hasMoreData = hasMoreData();
						if (hasMoreData) {
							pageIndex++;
							initData();
						} else {
							loadFinished();
							ToastUtil.showToast(mContext,
									R.string.no_more_data,
									Toast.LENGTH_SHORT);
						}
						mRefreshHeadeAndFooterGridView
								.setHasMoreData(hasMoreData);
					}

				});
		// 开始自动刷新
		mRefreshHeadeAndFooterGridView.doPullRefreshing(true, 200);
	}

	private void initData() {
		mRequest.getCloudVideo(uid, pageIndex, offset,
				new ResultCallback<CloudVideoResultList>() {

					@Override
					public void onCallback(CloudVideoResultList result) {
						// Both indicators stop before the result is inspected, so a failed request
						// does not leave a spinner running.
						loadFinished();
						if (result.isSuccess()) {
							ArrayList<User> cloudVideos = result
									.getResult_data();
							// A null page leaves mVideoCount at its previous value.
							if (cloudVideos != null) {
								mVideoCount = cloudVideos.size();
							}

							if (pageIndex == 0) {
								// An empty first page switches to one column with the placeholder
								// adapter and empties mAdapter, so onItemClick ignores taps on the
								// placeholder.
								if (result.isEmpty()) {
									mHeaderAndFooterGridView.setNumColumns(1);
									mAdapter.changeData(new ArrayList<User>());
									mHeaderAndFooterGridView
											.setAdapter(new NoDataAdapter(
													mContext,
													0));
								} else {
									mHeaderAndFooterGridView.setNumColumns(2);
									mAdapter.changeData(cloudVideos);
									mHeaderAndFooterGridView.setAdapter(mAdapter);
								}
							} else {
								mAdapter.addData(cloudVideos);
							}
						} else {
							// Undoes the increment made in onPullUpToRefresh, so the next pull-up
							// asks for the same page again.
							if (pageIndex > 0) {
								pageIndex--;
							}
							if (result.isNetworkErr()) {
								ToastUtil
										.showToast(
												mContext,
												mContext.getString(R.string.not_active_network),
												Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext,
										result.getMsg(mContext),
										Toast.LENGTH_LONG);
							}
						}
					}

				});
	}

	private void loadFinished() {
		mRefreshHeadeAndFooterGridView.onPullDownRefreshComplete();
		mRefreshHeadeAndFooterGridView.onPullUpRefreshComplete();
	}

	private boolean hasMoreData() {
		// Integer division makes this true for a page of 20 or 21 items (20/2 = 10, 21/2 = 10),
		// but false for 19 (19/2 = 9).
		return mVideoCount / 2 == 10 ? true : false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Count is zero while the placeholder is shown, since mAdapter was emptied then.
		if (mAdapter.getCount() != 0) {
			User user = mAdapter.getItem(position);
			PlayVideoActivity.actives(mContext, user);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the right title is handled here; other views go to the base class's onClick.
		if(v==mRightTitleTv){
			if (isChecked) {
				isChecked = false;
				mAdapter.setVisibility(View.VISIBLE);
				mRightTitleTv.setText("完成");
			}else{
				isChecked = true;
				mAdapter.setVisibility(View.GONE);
				mRightTitleTv.setText("编辑");
			}
		}
		
	}

}
