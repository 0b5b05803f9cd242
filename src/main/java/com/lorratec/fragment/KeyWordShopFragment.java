/*
 * Searches shops by a keyword taken from the fragment arguments, near the longitude and latitude
 * stored on the application instance, and shows them in a paged vertical list of 20 per request.
 * onRefresh and onloading set pageIndex and call initData. Its callback shows a placeholder,
 * builds the adapter for page 0 or appends later pages. Tapping an item opens
 * BusinessDetailsActivity with that shop's name and id.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.KeyWordAdapter;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotKeyWordResult;
import com.lorratec.model.HotKeyWord;
import com.lorratec.model.LiveList;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BusinessDetailsActivity;

import java.util.List;

public class KeyWordShopFragment extends BaseFragment implements RefreshLayout.RefreshListener {

    private String name;
    private String address;
    private double mlongtitude;
    private double mlatitude;
    private boolean isPrepared;
    private int pageIndex;
    /**
     * Page size sent with each request, and the count hasMoreData treats as a full page.
     */
    private int offset = 20;

    private View mRootView;
    private RecyclerView recyclerView;
    private List<HotKeyWord> datas;
    private KeyWordAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private int mCount;

    @Override
    protected void lazyload() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            refreshLayout.openRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A root that is still attached is detached and returned as is. Any other case inflates
        // and sets up a new root.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_refresh, null);
            // Needs an arguments Bundle from the creator. The "name" value is the keyword for
            // every request.
            name = getArguments().getString("name");
            address = DamiTVAPP.getInstance().address;
            // Location is read once when the view is built, and every page of this search uses
            // those coordinates.
            mlongtitude = DamiTVAPP.getInstance().longtitude;
            mlatitude = DamiTVAPP.getInstance().latitude;
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
            refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshlayout);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
            refreshLayout.setOnRefreshListener(this);
            isPrepared = true;
            // Starts loading at once if the fragment is already visible.
            lazyload();
        }
        return mRootView;
    }


    private void initData(String name) {
        mRequest.getKeyWordShop(mlongtitude, mlatitude, name, pageIndex, offset, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                // Refresh and loading indicators are ended on every result. On failure the
                // toast is shown.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    // An empty page disables load-more on any page. Only page 0 swaps in the
                    // placeholder, so rows from earlier pages stay shown.
                    if (result.isEmpty()) {
                        refreshLayout.setLoadingEnable(false);
                        if (pageIndex == 0) {
                            recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                        }
                    } else {
                        // datas is the adapter's list: page 0 with later pages appended to it. The
                        // click listener reads from it.
                        List<HotKeyWord> page = result.getResult_data();
                        mCount = page.size();
                        if (pageIndex == 0) {
                            datas = page;
                            refreshLayout.setLoadingEnable(true);
                            mAdapter = new KeyWordAdapter(mContext, datas, 2);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                        } else {
                            mAdapter.addData(page);
                        }
                    }
                } else {
                    // onloading raised the page index before this request. Rolling it back makes
                    // the next load-more retry the same page, and mCount still holds the previous
                    // full size.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }

            }
        });
    }

    MyOnItemClickListener itemClickListener = new MyOnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            // position indexes datas, the list the adapter shows. Only the shop name and id are
            // copied into the LiveList passed on.
            HotKeyWord words = datas.get(position);
            LiveList liveList = new LiveList();
            liveList.setShop_name(words.getName());
            liveList.setShop_id(words.getShop_id());
            BusinessDetailsActivity.active(mContext, liveList);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private boolean mHasLoadedOnce;

    @Override
    public void onRefresh() {
        pageIndex = 0;
        mHasLoadedOnce = true;
        initData(name);
    }

    @Override
    public void onloading() {
        // Loads the next page only after a full page. Otherwise the loading indicator ends and the
        // no-more-data toast is shown.
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            pageIndex++;
            initData(name);
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasMoreData() {
        // A last page of 20 items gives true and one of 13 gives false. A total that is a multiple
        // of 20 costs one more request, which comes back empty and disables load-more.
        return mCount == offset;
    }
}
