/*
 * Shows one list built from two paged requests: followed live users from loadFollowLive, then
 * focus-user videos from loadFocusUserVideo. A refresh resets both page indexes and calls
 * initData, whose callback chains into getFocusUserVideo, so the held live users are placed in
 * front of the first video page before the adapter is filled. Load-more pages through live users
 * while the last live page was full, then drops the held live list and pages through videos.
 * lazyload starts the first refresh once the view exists and the fragment is visible.
 */
package com.lorratec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.http.rs.FousLiveListResult;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.DynamicsAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewVideoFragment extends BaseFragment implements RefreshLayout.RefreshListener{
	private DynamicsAdapter mAdapter ;
	private View mRootView ;
	private RefreshLayout refreshLayout ;
	private RecyclerView mRecyclerView ;
	private String mUid ;
	/**
	 * Live page size; hasMoreData compares the last live count to it, so a full page of 13 means
	 * another page may exist.
	 */
	private int offset = 13 ;
	private int mRemmendVideoPageIndex = 0 ;
	private int mVideoOffset = 13 ;
	private int mVideoPageIndex = 0 ;
	private boolean isPrepared;
	/**是否已被加载过一次，第二次就不再去请求数据了*/
	private boolean mHasLoadedOnce ;
	protected int mCount ;
	protected int mVideoCount ;
	private List<User> mLives = new ArrayList<User>() ;

	public NewVideoFragment() { }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the view is recreated.
		if(null == mRootView){
			mRootView = inflater.inflate(R.layout.recyclerview_refresh,null);
			initView(mRootView);
		}
		// A view can have only one parent, so the cached root is detached before being returned
		// again; adding it to a new container would otherwise throw.
		if(null != mRootView && null != mRootView.getParent() ){
			((ViewGroup)mRootView.getParent()).removeView(mRootView);
		}
		isPrepared = true ;
		lazyload() ;
		return mRootView;
	}

	private void initView(View view ){
		mUid = DamiTVAPP.getInstance().getUser_2().getUid();
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
		refreshLayout.setOnRefreshListener(this);
		mAdapter = new DynamicsAdapter(2);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initData() {
		mRequest.loadFollowLive(offset, mRemmendVideoPageIndex, new ResultCallback<AdResultList>() {
			@Override
			public void onCallback(AdResultList result) {
				// This callback serves both refresh and load-more, so both indicators are ended.
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				if (result.isSuccess()) {
					List<User> mDatas = (List<User>) result.getResult_data();
					mCount = mDatas.size();
					// Page 0 replaces the held live users; later pages append to them.
					if (mRemmendVideoPageIndex == 0) {
						mLives = mDatas;
					} else {
						mLives.addAll(mDatas);
					}
				} else {
					// On failure the page index steps back so the next load-more asks for the same
					// page again; videos are still requested below.
					if (mRemmendVideoPageIndex > 0) {
						mRemmendVideoPageIndex -= 1 ;
					}
					Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
				}
				getFocusUserVideo();
			}
		});
	}

	@Override
	protected void lazyload() {
		// Runs only on the first load, after the view is built and while the fragment is visible.
		if(isPrepared && isVisible && !mHasLoadedOnce){
			/* Fragment的布局加载完成
			 * 第一次请求数据
			 */
			if (refreshLayout.getWindowToken() != null) {
				// Already attached to a window, so the refresh indicator can open at once;
				// otherwise it waits for attachment below.
				refreshLayout.openRefresh();
				return;
			}
			refreshLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewDetachedFromWindow(View v) { }

				@Override
				public void onViewAttachedToWindow(View v) {
					// The listener removes itself so the refresh opens only on the first attach.
					v.removeOnAttachStateChangeListener(this);
					refreshLayout.openRefresh();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		mRemmendVideoPageIndex = 0 ;
		mVideoPageIndex = 0 ;
		mHasLoadedOnce = true ;
		// Load-more may have been turned off by an earlier empty result, so it is turned back on.
		refreshLayout.setLoadingEnable(true);
		initData();
	}

	@Override
	public void onloading() {
		// Live pages come first: with 13 items on the last live page the live index grows and
		// initData runs again; with fewer, videos are paged instead.
		boolean hasMoreData = hasMoreData();
		if (hasMoreData) {
			mRemmendVideoPageIndex += 1 ;
			initData();
		} else {
			// Drops the held live users once live paging has ended.
			clear();
			boolean hasVideoMoreData = hasVideoMoreData() ;
			if(hasVideoMoreData){
				mVideoPageIndex +=1 ;
				getFocusUserVideo();
			}else {
				refreshLayout.endLoading();
				Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/* 是否还有数据 */
	private boolean hasMoreData() {
		return mCount == offset;
	}
	private boolean hasVideoMoreData() {
		return mVideoCount == mVideoOffset;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getFocusUserVideo() {
		mRequest.loadFocusUserVideo(mUid,mVideoPageIndex, mVideoOffset, new ResultCallback<FousLiveListResult>() {
			@Override
			public void onCallback(FousLiveListResult result) {
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				// A failed video request steps its page back so the same page is retried.
				if (!result.isSuccess() && mVideoPageIndex > 0) {
					mVideoPageIndex -= 1 ;
				}
				if (result.isSuccess()) {
					// Empty result: on a later page mVideoCount becomes 0 to stop paging; on page
					// 0 with live users only those are shown; with nothing at all the no-data view
					// replaces the list and load-more is turned off.
					if (result.isEmpty()) {
						if (mVideoPageIndex > 0) {
							mVideoCount = 0 ;
							Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						} else if (mLives.size() > 0) {
							mRecyclerView.setAdapter(mAdapter);
							mAdapter.changeLiveData(mLives);
						} else {
							refreshLayout.setLoadingEnable(false);
							mRecyclerView.setAdapter(new NoDataAdapter(mContext, 2));
						}
					} else {
						List<User> mVideos = (List<User>) result.getResult_data() ;
						mVideoCount = mVideos.size() ;
						if (mVideoPageIndex == 0) {
							// The adapter is set again because the no-data view may have replaced
							// it, and live users are inserted before the first video.
							mRecyclerView.setAdapter(mAdapter);
							mVideos.addAll(0,mLives) ;
							mAdapter.changeVideoData(mVideos);
						} else {
							mAdapter.addData(mVideos);
						}
					}
				} else if(result.isNetworkErr()){
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
				}else {
					ToastUtil.showToast(mContext,result.getMsg(mContext),Toast.LENGTH_LONG) ;
				}
			}
		});
	}

	private void clear(){
		mLives = new ArrayList<User>() ;
	}
}
