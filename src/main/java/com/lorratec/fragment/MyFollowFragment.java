/*
 * Loads, through loadFollowList, the users that the uid in the fragment arguments follows, 13 per
 * page, into a FocusOrFansAdapter. A pull-down sets pageIndex to 0 and replaces the list. A
 * pull-up fetches the next page only while the previous response filled a whole page.
 * UserResultCallBack is where every response lands: it updates mList for hasMoreData and either
 * replaces or appends adapter data. Tapping a row opens a personal or business page according to
 * is_shop.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.FocusOrFansAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResultList;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名: MyFollowFragment
 * 功能描述：个人中心-我的关注
 */

public class MyFollowFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View mRootView;
    private RefreshableListView mListView;
    private boolean mHasLoadedOnce; // 已经加载了一次才加载数据
    private int pageIndex; // 数据呈现的页数
    private int offset = 13; // 每页数据的数量为13
    private FocusOrFansAdapter mFocusOrFansAdapter;
    private String uid;
    private List<String> mDatas = new ArrayList<>();
    private List<User> mList;

    private double mLatitude;
    private double mLongtitude;
    private boolean isPrepared;

    @Override
    protected void lazyload() {
        // Only a pull-down sets mHasLoadedOnce, so this keeps calling openHeader on each visible
        // call until then. isPrepared blocks calls made before the list view exists.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mListView.openHeader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the inflated root means initView and the refresh listener are attached only
        // once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_listview, null);
            initView(mRootView);
        }

        // Detaches the reused root from its previous parent, since a view cannot be added to two
        // parents.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        // Refreshed on each view creation; each later request sends these values.
        mLatitude = DamiTVAPP.getInstance().latitude;
        mLongtitude = DamiTVAPP.getInstance().longtitude;
        isPrepared = true;
        return mRootView;
    }

    private void initView(View itemView) {

        // The arguments must carry "uid"; it is the user whose follows are listed.
        uid = getArguments().getString("uid");

        mListView = (RefreshableListView) itemView.findViewById(R.id.listview);
        mListView.setListViewDividerHeight();
        mListView.setListViewDivider();
        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 0.5f));
        mListView.setup();
        mFocusOrFansAdapter = new FocusOrFansAdapter(mContext, mRequest);
        mListView.setAdapter(mFocusOrFansAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHasLoadedOnce = true;
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the size of the last successful response: 13 fetches the next page,
                // anything less stops with a toast.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    // Incremented before the request; a failed response rolls it back.
                    pageIndex += 1;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_LONG);
                }
                mListView.setHasMoreData(hasMoreData);
            }

        });
        mListView.openHeader();
    }

    private void initData() {
        mRequest.loadFollowList(uid, pageIndex, offset, mLongtitude, mLatitude, new UserResultCallBack());
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        // True only when the last page held exactly offset users, e.g. 13 gives true and 4 gives
        // false.
        return mList != null && mList.size() == offset;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    //我关注的
    private class UserResultCallBack implements ResultCallback<UserResultList> {

        @Override
        public void onCallback(UserResultList result) {
            // Ends the loading indicator before the result is inspected, on success or failure.
            loadFinished();
            if (result.isSuccess()) {
                // Empty results clear mList, so paging stops after an empty page.
                if (result.isEmpty()) {
                    mList = new ArrayList<>();
                    if (pageIndex == 0) {
                        // Clears any rows left from an earlier load before the empty state is
                        // shown.
                        mFocusOrFansAdapter.setData(new ArrayList<User>());
                        mListView.noData();
                    }
                } else {
                    mList = result.getResult_data();
                    // Page 0 resets the adapter with this page; higher pages are appended.
                    if (pageIndex == 0) {
                        mListView.setAdapter(mFocusOrFansAdapter);
                        mFocusOrFansAdapter.setData(mList);
                    } else {
                        mFocusOrFansAdapter.addData(mList);
                    }
                }
            } else {
                // Returns to the last page that loaded, so a retried pull-up requests the failed
                // page again.
                if (pageIndex > 0) {
                    pageIndex -= 1;
                }
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = mFocusOrFansAdapter.getItem(position);
        String uid1 = user.getUid();
        if (Controller.getInstance(mContext).isMySelf(uid1)) {
            Toast.makeText(mContext, "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
        } else {
            // "0" opens the personal center and "1" builds a LiveList from the shop name and id
            // for the business page. Other is_shop values are ignored.
            if ("0".equals(user.getIs_shop())) {// 个人
                AnotherUserCenterActivity.actives(mContext, user);
            } else if ("1".equals(user.getIs_shop())) {// 商家
                LiveList liveList = new LiveList();
                liveList.setShop_name(user.getName());
                liveList.setShop_id(user.getShop_id());
                BusinessDetailsActivity.active(mContext, liveList);
            }
        }
    }
}
