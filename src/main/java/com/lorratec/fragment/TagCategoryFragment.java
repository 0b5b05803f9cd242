/*
 * A fragment that lists users for one tag category in a RecyclerView inside a RefreshLayout, and
 * pages through mRequest.getTagAdList. Pull-to-refresh resets to page 0 and replaces both the list
 * and the adapter. Load-more asks for the next page only when the last page came back full, then
 * appends it and scrolls to the first new row. lazyload opens a refresh once the view exists, the
 * fragment is visible and no refresh is running. The category comes from the cid and tid
 * arguments, falling back to the first classifys entry, and the location is read from the
 * application object when the view is first built.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.TagClassify;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.recycleradapter.UserListAdapter;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分类跳转fragment
 */
public class TagCategoryFragment extends BaseFragment implements RefreshLayout.RefreshListener {
    private View rootView;
    private boolean viewReady;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyLinearLayoutManager layoutManager;
    /**
     * 是否正在加载
     */
    private boolean loading;
    private int page = 0;
    /**
     * 上次加载的条目数量
     */
    private int loadedCount;
    /**
     * 每页请求条数 返回数量不等于此数则视为没有更多数据
     */
    private int pageSize = 13;
    private UserListAdapter adapter;
    private List<User> items = new ArrayList<>();
    private double longitude;
    private double latitude;
    /**
     * 标签分类数据
     */
    private ArrayList<TagClassify> classifys;
    private String cityId;
    private String cid;
    private String tid;

    @Override
    protected void lazyload() {
        // Starts a refresh only when the views are bound, the fragment is visible and no refresh
        // request is still waiting for its response.
        if (viewReady && isVisible && !loading) {
            refreshLayout.openRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_refresh, null);
            initViews(rootView);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // viewReady is set before lazyload, so this call can start loading at once if the fragment
        // is already visible.
        viewReady = true;
        lazyload();
        return rootView;
    }

    private void initViews(View rootView) {
        longitude = DamiTVAPP.getInstance().longtitude;
        latitude = DamiTVAPP.getInstance().latitude;
        Bundle bundle = getArguments();
        classifys = (ArrayList<TagClassify>) bundle.getSerializable("classifys");
        cityId = bundle.getString("cityId");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshlayout);

        // 1: 竖直方向
        layoutManager = new MyLinearLayoutManager(mActivity, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // loading is set only for a refresh, not for load-more, and is cleared when the response
        // arrives.
        page = 0;
        loading = true;
        loadData();
    }

    @Override
    public void onloading() {
        // A page of exactly 13 rows means more may follow; 12 or fewer ends paging with a toast.
        if (hasMoreData()) {
            page++;
            loadData();
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasMoreData() {
        // True only when the last non-empty response had exactly pageSize rows.
        return items != null && loadedCount == pageSize;
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        refreshLayout.endRefresh();
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        refreshLayout.endLoading();
    }

    public void loadData() {
        // cid and tid are re-read on every request; an empty or null value falls back to the first
        // classifys entry, and an empty city falls back to "0".
        cid = getArguments().getString("cid");
        tid = getArguments().getString("tid");
        mRequest.getTagAdList(latitude, longitude, page, pageSize, "", TextUtils.isEmpty(cityId) ? "0" : cityId,
                TextUtils.isEmpty(cid) ? classifys.get(0).getId() : cid,
                TextUtils.isEmpty(tid) ? classifys.get(0).getTid() : tid, new ResultCallback<AdResultList>() {
                    @Override
                    public void onCallback(AdResultList AdResultList) {
                        // Cleared for any response, whether it succeeded or failed.
                        loading = false;
                        if (AdResultList.isSuccess()) {
                            refreshLayout.endRefresh();
                            refreshLayout.endLoading();
                            if (AdResultList.isEmpty()) {
                                // An empty first page swaps in NoDataAdapter and disables
                                // load-more, while an empty later page only shows a toast.
                                if (page == 0) {
                                    refreshLayout.setLoadingEnable(false);
                                    recyclerView.setAdapter(new NoDataAdapter(mContext, 2));
                                } else {
                                    Toast.makeText(mContext, "没有更多的数据", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //新的数据
                                List<User> newItems = AdResultList.getResult_data();
                                //保存数据 第0页 替换原数据
                                loadedCount = newItems.size();
                                // Page 0 builds a new adapter around the fresh list and turns
                                // load-more back on, since an earlier empty result may have turned
                                // it off.
                                if (page == 0) {
                                    refreshLayout.setLoadingEnable(true);
                                    items = newItems;
                                    adapter = new UserListAdapter(items, mContext, getActivity());
                                    recyclerView.setAdapter(adapter);
                                    adapter.setLocation(longitude, latitude);
                                } else {
                                    //追加数据
                                    items.addAll(newItems);
                                    // After the append, items.size() - newItems.size() is the
                                    // first new row: with 13 old and 13 new rows it gives position
                                    // 13.
                                    adapter.notifyDataSetChanged();
                                    //滚动 recyclerView 到新添加数据位置
                                    recyclerView.scrollToPosition(items.size() - newItems.size());
                                }
                            }
                        } else {
                            // On failure both the refresh and load-more indicators stop, and a
                            // failed later page steps page back so the next load-more requests
                            // that page again.
                            stopRefresh();
                            stopLoadMore();
                            if (page > 0) {
                                page--;
                            }
                            ToastUtil.showToast(mContext, AdResultList.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

}
