/*
 * Shows a vertical, paged list loaded with loadFollowShop, 12 items per request. onRefresh resets
 * the page index to 0 and onloading advances it; both go through initData. The initData callback
 * builds a new DynamicsAdapter for page 0 and appends later pages to it. mCount keeps the size of
 * the last page, and hasMoreData compares it with offset to decide whether load-more asks again.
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

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.DynamicsAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public class HotVideoFragment extends BaseFragment implements RefreshLayout.RefreshListener{

    /**
     * 参数
     */
    private View mRootView;
    private RecyclerView mRecyclerView;
    private DynamicsAdapter mAdapter;
    /**
     * Size of the last non-empty page, or 0 after an empty later page. hasMoreData compares it
     * with offset.
     */
    protected int mCount;

    /**
     * 普通推荐视频数据需要的参数 分页
     */
    private int mRemmendVideoPageIndex = 0;
    private int offset = 12;
    private RefreshLayout refreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused. Detaching it from a previous parent lets it be
        // returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.recyclerview_refresh, null);
            initView(mRootView);
        }
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        isPrepared=true;
        // Called here so a fragment that is already visible when its view is created starts
        // loading.
        lazyload();
        return mRootView;
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        refreshLayout= (RefreshLayout) view.findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mRequest.loadFollowShop(offset, mRemmendVideoPageIndex, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                refreshLayout.endLoading();
                refreshLayout.endRefresh();

                if (result.isSuccess()) {
                    // An empty first page turns off load-more and replaces the list with the
                    // placeholder; an empty later page only ends paging.
                    if (result.isEmpty()) {
                        if (mRemmendVideoPageIndex == 0) {
                            refreshLayout.setLoadingEnable(false);
                            mRecyclerView.setAdapter(new NoDataAdapter(mContext, 2));
                        } else {
                            mCount = 0;
                        }
                    }else{
                        // Page 0 creates a new adapter and re-enables load-more, which an empty
                        // first page may have turned off. Later pages append to the existing
                        // adapter.
                        List<User> mDatas = (List<User>) result.getResult_data();
                        mCount=mDatas.size();
                        if (mRemmendVideoPageIndex == 0) {
                            refreshLayout.setLoadingEnable(true);
                            mAdapter = new DynamicsAdapter(1);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.changeLiveData(mDatas);
                        }else{
                            mAdapter.addData(mDatas);
                        }
                    }
                } else {
                    // onloading raised the page index before the request, so a failed later page
                    // is rolled back and the next load-more asks for the same page. mCount keeps
                    // its old value, so hasMoreData still allows that retry.
                    if (mRemmendVideoPageIndex > 0) {
                        mRemmendVideoPageIndex--;
                    }
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    @Override
    protected void lazyload() {
        // Once onRefresh has run, mHasLoadedOnce stops later visibility changes from opening the
        // refresh again.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            refreshLayout.openRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mHasLoadedOnce = true;
        mRemmendVideoPageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            mRemmendVideoPageIndex++;
            initData();
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A full page means more may follow: 12 items gives true and 7 gives false. When the total is
     * a multiple of 12, one more request returns an empty page, which sets mCount to 0.
     */
    private boolean hasMoreData() {
        return mCount==offset;
    }
}
