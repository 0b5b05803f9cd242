/*
 * Shows a paged list of users returned by loadFanSiList for the uid passed in the fragment
 * arguments, 13 per request. A pull-down resets to page 0 and replaces the adapter data. A pull-up
 * asks for the next page only if the previous response was a full page. UserResultCallBack writes
 * each response into mList, which hasMoreData reads, and into the shared FocusOrFansAdapter.
 * Tapping a row opens a personal or business page depending on the user's is_shop flag.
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

import java.util.List;

/**
 *  类  名：MyFansFragment
 *  功能描述：个人中心-我的粉丝
 */

public class MyFansFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View mRootView;
    private RefreshableListView mListView;
    private boolean mHasLoadedOnce; // 已经加载了一次才加载数据
    private int pageIndex; // 数据呈现的页数
    private int offset = 13; // 每页数据的数量为13

    private FocusOrFansAdapter mFocusOrFansAdapter;

    private String uid;
    private List<User> mList;

    private double mLatitude;
    private double mLongtitude;
    private boolean isPrepared;

    @Override
    protected void lazyload() {
        // mHasLoadedOnce is set only in the pull-down handler, so every visible call reopens the
        // header until one pull-down has run. isPrepared keeps this from touching mListView before
        // onCreateView has built it.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mListView.openHeader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached across view recreation, so initView and its listeners run once
        // per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_listview, null);
            initView(mRootView);
        }

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        // Coordinates are read again from the application object on each onCreateView and are sent
        // with every later page request.
        mLatitude = DamiTVAPP.getInstance().latitude;
        mLongtitude = DamiTVAPP.getInstance().longtitude;
        isPrepared = true;
        return mRootView;
    }

    private void initView(View itemView) {

        // Expects arguments that hold "uid"; that id goes into every list request.
        uid = getArguments().getString("uid");

        mListView = (RefreshableListView) itemView.findViewById(R.id.listview);
        mListView.setListViewDivider();
        mListView.setListViewDividerHeight();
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
                // Decided from the previous response: with 13 users the next page is fetched, with
                // fewer the pull-up ends at once with a toast.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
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
        mRequest.loadFanSiList(uid, pageIndex, offset, mLongtitude, mLatitude, new UserResultCallBack());
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        // A full page means more may follow, e.g. 13 of 13 yes, 7 of 13 no. A total that is an
        // exact multiple of 13 costs one extra request that comes back empty.
        return mList != null && mList.size() == offset;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

// 我的粉丝
    private class UserResultCallBack implements ResultCallback<UserResultList> {

        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                // An empty page clears mList, so hasMoreData reports that no further page follows.
                if (result.isEmpty()) {
                    mList = null;
                    if (pageIndex == 0) {
                        mListView.noData();
                    }
                } else {
                    mList = result.getResult_data();
                    // Page 0 replaces the adapter contents; later pages append to them.
                    if (pageIndex == 0) {
                        mListView.setAdapter(mFocusOrFansAdapter);
                        mFocusOrFansAdapter.setData(mList);
                    } else {
                        mFocusOrFansAdapter.addData(mList);
                    }
                }
            } else {
                // Undoes the pull-up increment, e.g. a failed page 2 sets pageIndex back to 1, so
                // the next pull-up asks for page 2 again. mList still holds the last full page, so
                // hasMoreData stays true.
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
            // is_shop "0" opens the user's own page, and "1" opens a business page built from the
            // name and shop id. Any other value does nothing.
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
