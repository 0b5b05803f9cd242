/*
 * Builds a list of followed users from two paged requests: live users first, then replay videos,
 * falling back to recommended anchors when both are empty. A pull-down resets both page indexes
 * and loads live page 0. When a live page comes back shorter than mLiveOffset, the video request
 * follows and its items are placed after the live ones. Pull-up keeps paging live data while the
 * last live page was full, then clears lives and pages videos while the last video page was full.
 * A failed request decrements the page index it used, so the next pull asks for the same page
 * again.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.HomeFocusAdapter;
import com.lorratec.adapter.RecommendAnchorAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.http.rs.FousLiveListResult;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BaseActivity;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;

public class FousFragment extends BaseFragment {
	public static final String TYPE_RECOMMEND_USER = "recommend_user";
	private String mUid;
	private RefreshableListView mListView;
	private HomeFocusAdapter mAdapter;
	private View mRootView;
	private int mLivePageIndex = 0;
	/**
	 * Used as the page size, and also as the full-page test: a live page of exactly 12 means
	 * another may follow.
	 */
	private int mLiveOffset = 12;
	/**
	 * Set by hasMoreData(list) after each video page: true only when that page held exactly
	 * mVideoOffset items.
	 */
	private boolean hasMoreData = false;
	/**
	 * Latest live page; clear() sets it to null once pull-up has moved on to videos.
	 */
	protected ArrayList<User> lives;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private int mVideoPageIndex = 0;
	private int mVideoOffset = 12;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_listview, null);
			initView(mRootView);
		}
		if (mRootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		}
		// Lets lazyload know the list exists before it opens the header.
		isPrepared = true;
		return mRootView;
	}

	private void initView(View view) {
		User user = Controller.getInstance(mContext).getUser();
		mUid = user.getUid();
		mListView = (RefreshableListView) view.findViewById(R.id.listview);
		mAdapter = new HomeFocusAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Recorded so that lazyload will not open the header again after a load has
				// started.
				mHasLoadedOnce = true;
				mLivePageIndex = 0;
				mVideoPageIndex = 0;
				getFousUserLive();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Live pages come first, and pull-up moves on to videos only when the last live
				// page was not full.
				boolean more = hasLiveMoreData();
				if (more) {
					mLivePageIndex++;
					getFousUserLive();
				}else {
					// With lives null, hasLiveMoreData stays false, so later pull-ups page videos
					// until a pull-down reloads live data.
					clear();
					boolean hasVideo = hasMoreData();
					if (hasVideo) {
						mVideoPageIndex++;
						getFocusUserVideo();
					}else {
						loadFinished();
						ToastUtil.showToast(mContext, R.string.no_more_data, 1);
					}
					// Whether more pull-ups are allowed depends on the previous video page, not on
					// the one just requested.
					mListView.setHasMoreData(hasVideo);
				}
			}
		});
	}
	
	private void getFousUserLive() {
		mRequest.loadFocusList(mUid, mLivePageIndex, mLiveOffset, new ResultCallback<FousLiveListResult>() {
			
			@Override
			public void onCallback(FousLiveListResult result) {
				// Undoes the increment made in onPullUpToRefresh so a retry asks for the same
				// page; page 0 is never decremented.
				if (!result.isSuccess() && mLivePageIndex > 0) {
					mLivePageIndex--;
				}
				if (result.isSuccess()) {
					lives = result.getResult_data();
					// A missing or short live page means live data has run out, so the video
					// request fills the rest; e.g. 5 live users against an offset of 12 go
					// straight to getFocusUserVideo and are merged there.
					if (lives == null) {
						lives = new ArrayList<User>();
						getFocusUserVideo();
					}else if(lives.size() < mLiveOffset){
						setLiveFlag(lives);
						getFocusUserVideo();
					}else {
						setLiveFlag(lives);
						// The first full page replaces the adapter content after shuffling; later
						// full pages are appended in the order received.
						if (mLivePageIndex == 0) {
							// Puts mAdapter back in case an earlier empty result swapped in the
							// recommend adapter.
							mListView.setAdapter(mAdapter);
							Collections.shuffle(lives);
							mAdapter.changeData(lives);
						}else {
							mAdapter.addData(lives);
						}
						mListView.loadFinished();
					}
				}else {
					if (result.isNetworkErr()) {
						networkErr();
						mListView.loadFinished();
					}else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
						mListView.loadFinished();
					}
				}
			}
		});
	}
	
	private void setLiveFlag(ArrayList<User> lists) {// 添加直播标记
		for (User user : lists) {
			user.setLive(true);
		}
	}
	
	private void networkErr() {
		// An empty list shows the list's own network-error state; otherwise a toast leaves the
		// existing rows visible.
		if (mListView.isEmpty()) {
			mListView.networkErr();
		}else {
			ToastUtil.showToast(mContext, R.string.not_active_network, 0);
		}
	}
	
	private void getRecommendUserList(){//获取推荐信息列表
		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_bg));
		// Asks for one page, page 0, of 20 recommended users.
		mRequest.loadAdList(TYPE_RECOMMEND_USER, 0  , 1*20, new ResultCallback<AdResultList>() {
			
			@Override
			public void onCallback(AdResultList result) {
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						mListView.noData();
					}else {
						ArrayList<User> users = result.getResult_data();
						BaseActivity activity = (BaseActivity) getActivity();
						// Replaces the list's adapter; getFousUserLive and getFocusUserVideo set
						// mAdapter back when they fill the list.
						mListView.setAdapter(new RecommendAnchorAdapter(activity, mRequest, users));
					}
				}else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		});
	}
	
	public void getFocusUserVideo() {
		mRequest.loadFocusUserVideo(mUid, mVideoPageIndex, mVideoOffset, new ResultCallback<FousLiveListResult>() {
			
			@Override
			public void onCallback(FousLiveListResult result) {
				// Ends the loading state first, on every outcome.
				loadFinished();
				if (!result.isSuccess() && mVideoPageIndex > 0) {
					mVideoPageIndex--;
				}
				if (result.isSuccess()) {
					ArrayList<User> focusUserList = result.getResult_data();
					if (mVideoPageIndex == 0) {//表示第一次获取
						hasLiveFousData();
						// Recommendations replace the list only when live page 0 and this first
						// video page are both empty, e.g. a user whose follows have neither live
						// shows nor replays.
						if (mLivePageIndex == 0 && lives.isEmpty() && result.isEmpty()) {
							getRecommendUserList();
						} else {
							// Records whether the video page was full before the null list is
							// replaced by an empty one.
							hasMoreData(focusUserList);
							if (focusUserList == null) {
								focusUserList = new ArrayList<User>();
							}
							if (lives != null && !lives.isEmpty()) {//直播的排在回放的前面
								Collections.shuffle(focusUserList);
								if (mLivePageIndex == 0) {
									// Only the replays are shuffled; the live users are inserted
									// ahead of them in the order received.
									focusUserList.addAll(0, lives);
									mAdapter.changeData(focusUserList);
								}else {
									focusUserList.addAll(0, lives);
									mAdapter.addData(focusUserList);
								}
							}else {//如果没有直播的就加载回放的
								Collections.shuffle(focusUserList);
								if (mLivePageIndex == 0) {
									mAdapter.changeData(focusUserList);
								}else {
									mAdapter.addData(focusUserList);
								}
							}
							// Restores mAdapter in case the recommend adapter had replaced it.
							mListView.setAdapter(mAdapter);
						}
					}else {//否则表示上拉加载
						// Pull-up pages append videos and update the full-page flag for the next
						// pull.
						hasMoreData(focusUserList);
						mAdapter.addData(focusUserList);
					}
				}else {
					if (result.isNetworkErr()) {
						networkErr();
						mListView.loadFinished();
					}else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
					}
				}
			}
		});
	}
	
	private void loadFinished(){
		mListView.loadFinished();
	}
	
	public boolean isEmptyData(ArrayList<User> list) {
		return list == null || list.isEmpty();
	}
	
	private boolean hasLiveFousData() {
		return lives != null && lives.size() > 0;
	}
	
	private boolean hasLiveMoreData() {
		// Worked example: 12 live users gives true and 11 gives false, so only a full page allows
		// more live paging.
		return lives != null && lives.size() == mLiveOffset;
	}
	
	private void hasMoreData(ArrayList<User> list) {
		if (list != null && list.size() == mVideoOffset) {
			hasMoreData = true;
		}else {
			hasMoreData = false;
		}
	}
	
	private boolean hasMoreData() {
		return hasMoreData;
	}
	private void clear() {
		lives = null;
	}
	@Override
	protected void lazyload() {
		// The header is opened only after the view is built, while the fragment is visible, and
		// before any pull-down has happened.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			mListView.openHeader();
		}
	}

}
