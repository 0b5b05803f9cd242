/*
 * Shows nearby users in a two-column grid, filtered by type, where onClick sets 2 for all, 1 for
 * male only and 0 for female only. RefreshLayout drives loading: onRefresh restarts at page 0, and
 * onloading requests the next page while the last response was full. Both go through initData,
 * whose callback either rebuilds the grid on page 0 or appends to mAdapter. pageIndex, mCount and
 * type are shared between the handlers and the callback. Clicking llSee opens the filter panel;
 * picking a filter collapses it and reloads.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.NearByResult;
import com.lorratec.model.Nearby;
import com.lorratec.recycleradapter.NearByAdapter;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.List;

/**
 * 类 名: NearbyFragment
 * 功能描述：附近的人fragment
 */

public class NearbyFragment extends BaseFragment implements RefreshLayout.RefreshListener, View.OnClickListener {
    private View mRootView;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private int pageIndex;
    /**
     * Page size sent with each request and compared with mCount to detect a full page.
     */
    private int offset = 13;
    /**
     * Size of the last non-empty response; stays 0 until one arrives, and an empty response leaves
     * it unchanged.
     */
    protected int mCount;
    private NearByAdapter mAdapter;
    private double mlatitude;
    private double mlongtitude;
    private TextView tvNearBySee;
    private ImageView nearBack;
    private TextView tvTotal;
    private TextView tvMale;
    private TextView tvWomale;
    private RelativeLayout llSee;
    private LinearLayout llAllSee;
    /**
     * Starts at 2, so the first load shows all users.
     */
    private int type = 2;
    private boolean isPrepared;
    private boolean mHasLoadedOnce; // 已经加载了一次才加载数据
    private String address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.nearby_fragment, null);
            initView(mRootView); // 初始化view
        }
        if (mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        isPrepared = true;
        address = DamiTVAPP.getInstance().address;
        mlatitude = DamiTVAPP.getInstance().latitude;
        mlongtitude = DamiTVAPP.getInstance().longtitude;
        // Called here as well, because isPrepared only becomes true in this method, so an earlier
        // visibility call could not open the refresh.
        lazyload(); // 初始化数据
        return mRootView;
    }

    private void initView(View view) {
        llAllSee = (LinearLayout)view.findViewById(R.id.ll_all_see);
        tvNearBySee = (TextView)view.findViewById(R.id.nearby_see);
        tvTotal = (TextView)view.findViewById(R.id.all_see);
        tvWomale = (TextView)view.findViewById(R.id.nearby_womale);
        llSee = (RelativeLayout)view.findViewById(R.id.ll_see);
        tvMale = (TextView)view.findViewById(R.id.nearby_male);
        nearBack = (ImageView)view.findViewById(R.id.iv_near_back);
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        // 设置显示的样式
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(this);
        tvMale.setOnClickListener(this);
        tvWomale.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
        llSee.setOnClickListener(this);
    }

    private void initData(final int type) {
        // The type parameter shadows the field; the callers pass the current filter value.
        mRequest.getUserNearBy(type, pageIndex, offset, mlongtitude, mlatitude, 1, new ResultCallback<NearByResult>() {
            @Override
            public void onCallback(NearByResult result) {
                // Both indicators are ended because the same callback serves refresh and
                // load-more.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                // Undoes the onloading increment on failure, e.g. a failed page 3 sets pageIndex
                // back to 2, so the next load-more asks for page 3 again.
                if (!result.isSuccess() && pageIndex > 0) {
                    pageIndex -= 1;
                }
                if (result.isSuccess()) {
                    // The empty state turns off load-more; on page 0 it also swaps in a one-column
                    // grid with NoDataAdapter. mAdapter keeps its old value.
                    if (result.isEmpty()) {
                        refreshLayout.setLoadingEnable(false);
                        if (pageIndex == 0) {
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
                            mRecyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                        }
                    } else {
                        List<Nearby> mDatas = result.getResult_data();
                        // Feeds hasMoreData: a page of 13 lets onloading continue, 9 stops it.
                        mCount = mDatas.size();
                        if (pageIndex == 0) {
                            // Page 0 rebuilds the two-column grid and a new adapter, undoing any
                            // empty-state layout and load-more state from an earlier result.
                            refreshLayout.setLoadingEnable(true);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
                            mAdapter = new NearByAdapter(mDatas, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            //追加数据到Adapter数据源中
                            mAdapter.addData(mDatas);
                        }
                    }
                } else if (result.isNetworkErr()) {
                    // Network errors get a fixed message; other failures show the server's
                    // message.
                    ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        // 刷新数据
        mHasLoadedOnce = true;
        // Only 0, 1 and 2 send a request; any other type value would refresh nothing.
        if (type == 1) {
            initData(1);
        } else if (type == 0) {
            initData(0);
        } else if (type == 2) {
            initData(2);
        }
    }

    //加载更多
    @Override
    public void onloading() {
        // Before any non-empty result mCount is 0, so this is false and load-more ends with a
        // toast.
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            // Advanced before the request so initData asks for the following page.
            pageIndex += 1;
            if (type == 0) {
                initData(0);
            } else if (type == 1) {
                initData(1);
            } else if (type == 2) {
                initData(2);
            }
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void lazyload() {
        // mHasLoadedOnce is set only in onRefresh, so each visible call reopens the refresh until
        // onRefresh has run.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            refreshLayout.openRefresh();
        }
    }

    private boolean hasMoreData() {
        // Exactly offset items means another page may exist, e.g. mCount 13 gives true and 5 gives
        // false.
        return mCount == offset;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each filter changes the label before setting type and opening a refresh. onRefresh reads
        // type to choose which request to send.
        if (v == tvMale) {//只看男
            showMale();
            type = 1;
            refreshLayout.openRefresh();
        } else if (v == tvWomale) {//只看女
            showWomale();
            type = 0;
            refreshLayout.openRefresh();
        } else if (v == tvTotal) {
            showTotal();
            type = 2;
            refreshLayout.openRefresh();
        } else if (v == llSee) {
            // Only opens the filter options; no data is reloaded.
            showSex();
        }
    }

    /**
     * 展示全部
     */
    private void showTotal() {
        // Hides the option row and shows the collapsed label with the chosen filter text;
        // showWomale and showMale work the same way.
        tvNearBySee.setText("看全部");
        llAllSee.setVisibility(View.GONE);
        llSee.setVisibility(View.VISIBLE);
    }

    /**
     * 展示女
     */
    private void showWomale() {
        tvNearBySee.setText("只看女");
        llAllSee.setVisibility(View.GONE);
        llSee.setVisibility(View.VISIBLE);
    }

    /**
     * 展示男
     */
    private void showMale() {
        tvNearBySee.setText("只看男");
        llAllSee.setVisibility(View.GONE);
        llSee.setVisibility(View.VISIBLE);
    }

    /**
     * 展示性别筛选
     */
    private void showSex() {
        // The reverse of the show* label methods: it shows the option row and hides the collapsed
        // label.
        llAllSee.setVisibility(View.VISIBLE);
        llSee.setVisibility(View.GONE);
    }
}
