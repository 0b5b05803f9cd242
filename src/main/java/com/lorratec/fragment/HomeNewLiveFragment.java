/*
 * Shows a two-column grid built from three chained requests: hot users, then live videos, then
 * ordinary videos. A refresh resets both page indexes and runs getHotUserList, whose callback
 * calls getLiveList on success and on failure; getLiveList calls getVideoList when the live page
 * is empty or short. Load-more keeps requesting live pages while the last live page was full, and
 * switches to video pages after that. mLiveCount and mVideoCount hold the sizes of the last live
 * and video pages and decide whether more pages are requested.
 */
package com.lorratec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.http.rs.LiveVideoResultList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.HomeNewLiveAdapter;
import com.lorratec.recycleradapter.MyGridLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;

public class HomeNewLiveFragment extends BaseFragment implements RefreshLayout.RefreshListener {
    /**
     * 直播数据需要的参数
     */
    private int mLivePageIndex = 0;//页下标

    /**
     * 普通推荐视频数据需要的参数
     */
    private int pageIndex = 0;
    /**
     * Passed as the first argument of both list requests. hasMordLiveData and hasMoreData test
     * count / 2 == 6, so a page of 12 (or 13) items counts as full.
     */
    private int offset = 12;

    /**
     * 参数
     */
    private View mRootView;
    private boolean isPrepared;
    private RecyclerView mRecyclerView;
    private HomeNewLiveAdapter mAdapter;

    protected ArrayList<User> dynamics = null;// 动态数据
    protected ArrayList<User> remmendVideos = new ArrayList<>();//推荐视频数据
    protected ArrayList<User> mLiveVideos = new ArrayList<>();//直播数据
    protected ArrayList<User> videos = new ArrayList<>();// 普通数据
    protected ArrayList<User> mTemps;
    protected int mRemmendVideoCount;
    /**
     * Size of the last live page, or 0 after an empty one. It is read only through
     * hasMordLiveData.
     */
    protected int mLiveCount;
    protected int mVideoCount;


    /**
     * 刷新控件
     */
    private RefreshLayout refreshLayout;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. It is detached
        // from its old parent below, because a view that still has a parent cannot be added to
        // another.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.recyclerview_refresh, null);
            initView(mRootView);
        }
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        isPrepared = true;
        return mRootView;
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new MyGridLayoutManager(getActivity(), 2));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is created once and kept across refreshes. It is set again when needed
        // because getVideoList may have replaced it with a NoDataAdapter.
        if (mAdapter == null) {
            mAdapter = new HomeNewLiveAdapter();
        }
        if (mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }

        getHotUserList();
    }

    /**
     * 获取热点用户列表
     */
    private void getHotUserList() {
        mRequest.loadAdList("hot_user", 0, 50, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    ArrayList<User> hotUsers = result.getResult_data();
                    mAdapter.setHotUsers(hotUsers);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
                // Runs after success and failure alike, so a failed hot-user request still loads
                // the live list.
                getLiveList();
            }
        });
    }

    /**
     * 获取直播数据
     */
    private void getLiveList() {
        mRequest.loadLiveList(offset, mLivePageIndex, 1, 1, "", 0, new ResultCallback<LiveVideoResultList>() {
            @Override
            public void onCallback(LiveVideoResultList result) {

                if (result.isSuccess()) {
                    mLiveVideos = result.getResult_data();
                    if (result.isEmpty()) {
                        /**
                         * 当直播数据不足一页 以及请求数据
                         */
                        if (mLiveVideos != null && mLivePageIndex == 0) {
                            // On an empty first page the list is emptied, so chageData below
                            // clears earlier data from the grid.
                            mLiveVideos.clear();
                        }
                        mLiveCount = 0;
                        getVideoList();
                    } else {
                        mLiveCount = mLiveVideos.size();
                        for (User user : mLiveVideos) {
                            user.setLive(true);
                        }
                        // A page of 12 gives 12 / 2 == 6, so the indicators end and the next
                        // load-more asks for another live page. A page of 7 gives 3, so ordinary
                        // videos are requested at once.
                        if (!hasMordLiveData()) {
                            getVideoList();
                        } else {
                            refreshLayout.endRefresh();
                            refreshLayout.endLoading();
                        }
                    }
                    // Keeps a non-null list for the adapter calls below and for the isEmpty check
                    // in getVideoList.
                    if (mLiveVideos == null) {
                        mLiveVideos = new ArrayList<>();
                    }


                    // Page 0 replaces the adapter's data; later live pages are appended.
                    if (mLivePageIndex == 0) {
                        mAdapter.chageData(mLiveVideos);
                    } else {
                        mAdapter.addData(mLiveVideos);
                    }
                } else {
                    refreshLayout.endRefresh();
                    refreshLayout.endLoading();
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * 获取普通数据
     */
    private void getVideoList() {
        mRequest.loadVideoList(offset, pageIndex, 1, 1, "", "", 1, 1, new ResultCallback<LiveVideoResultList>() {
            @Override
            public void onCallback(LiveVideoResultList result) {

                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    // The placeholder is used only when the first live page and this video page
                    // are both empty. It replaces the grid adapter until initData sets mAdapter
                    // again on refresh.
                    if (mLivePageIndex == 0 && result.isEmpty() && mLiveVideos.isEmpty()) {
                        mRecyclerView.setAdapter(new NoDataAdapter(mContext, R.string.no_more_data));
                    } else {
                        // Video items are marked not live and appended, so they follow the live
                        // items in the grid. mVideoCount feeds hasMoreData.
                        videos = result.getResult_data();
                        if (videos != null) {
                            for (User user : videos) {
                                user.setLive(false);
                            }
                            mVideoCount = videos.size();
                            mAdapter.addData(videos);
                        } else {
                            mVideoCount = 0;
                        }
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }


    @Override
    protected void lazyload() {
        // Once onRefresh has set mHasLoadedOnce, later visibility changes do not open the refresh
        // again.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            refreshLayout.openRefresh();
        }
    }

    private boolean mHasLoadedOnce;

    @Override
    public void onRefresh() {
        mHasLoadedOnce = true;
        pageIndex = 0;
        mLivePageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        // hasMoreData is read before mVideoCount is cleared. After this reset, a failed or null
        // video response leaves mVideoCount at 0, so the following load-more ends instead of
        // requesting again.
        boolean hasMoreData = hasMoreData();
        boolean hasMordLiveData = hasMordLiveData();
        if (hasMordLiveData) {
            mLivePageIndex++;
            getLiveList();
        } else {
            mVideoCount = 0;
            if (hasMoreData) {
                pageIndex++;
                getVideoList();
            } else {
                refreshLayout.endLoading();
            }
        }
    }

    private boolean hasMordLiveData() {
        return mLiveCount / 2 == 6;
    }

    private boolean hasMoreData() {
        return mVideoCount / 2 == 6;
    }

}
