/*
 * Shows a refreshable, paged list of users for one tag inside a city, headed by banner items. Each
 * load runs as a chain of callbacks: reloadData resets to page 0 and fetches banners, whose
 * callback fetches tag classifications, whose callback fetches the current page of users; each
 * step moves on whether or not the previous one succeeded. Pull-to-refresh restarts the chain,
 * while reaching the bottom bumps pageIndex and fetches only the next user page. pageIndex, users,
 * banners and lastPageSize are shared between these callbacks.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.http.rs.TagClassifyResultList;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.CityClassify;
import com.lorratec.model.Tag;
import com.lorratec.model.TagClassify;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.UserListAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends BaseActivity implements RefreshLayout.RefreshListener{
    private static final String BANNER_KEY = "shangquan_banner";
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyLinearLayoutManager layoutManager;

    private UserListAdapter adapter;

    /**
     * Page size asked of the server; hasMoreData compares the last result's size against it.
     */
    private int pageSize = 13;
    private int loadMoreSize = 12;
    private int pageIndex = 0;
    private int offset = 0;
    private int spanCount = 8;
    private int retryCount = 0;
    /**
     * Size of the most recent non-empty page; stays 0 until one arrives, so hasMoreData is false
     * until then.
     */
    private int lastPageSize;

    private List<User> banners = new ArrayList<>();
    private List<User> users = new ArrayList<>();
    private ArrayList<TagClassify> tagClassifies;
    private String shopName;
    private String cityId;
    private List<CityClassify> cityClassifies;
    private List<Tag> tags;
    private String keyword;
    private String tagId;
    private int tagIdNumber;

    private double latitude;
    private double longitude;
    private String cityName;
    private DamiTVAPP app;
    private boolean isRefreshing = true;
    private boolean isLoadingMore = true;
    private boolean isLoadingBanner = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);

        setBackClick();
        readIntent();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        setBarTitle(TextUtils.isEmpty(shopName) ? "商圈" : shopName);
        initViews();
        reloadData();
    }


    /**
     * tid must be a decimal integer string, because Integer.parseInt throws NumberFormatException
     * on null or any other text.
     */
    private void readIntent() {
        Intent intent = getIntent();
        shopName = intent.getStringExtra("name");
        cityId = intent.getStringExtra("cityId");
        tagId = getIntent().getStringExtra("tid");
        tagIdNumber = Integer.parseInt(tagId);
    }

    public static void start(Context context, String tagName, String cityId, String tagId) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra("name", tagName);
        intent.putExtra("tid", tagId);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new MyLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        // Location is read once here from the application object and reused for every page request
        // and for the adapter.
        cityName = DamiTVAPP.getInstance().locationCity;
        latitude = DamiTVAPP.getInstance().latitude;
        longitude = DamiTVAPP.getInstance().longtitude;
    }

    /**
     * Fetches the banner items for this tag; on success with data they replace banners, otherwise
     * banners keeps its previous value. loadTagClassify is called in every case, which continues
     * the load chain.
     */
    public void loadBanners(String advcode, int param, int isBanner) {
        apiClient.getAdList(advcode, tagId, "", param, isBanner, new ResultCallback<AdResultList>() {
            @Override public void onCallback(AdResultList rs) {
                if (rs.isSuccess()) {
                    ArrayList<User> datas = rs.getResult_data();
                    if (datas != null) {
                        banners = datas;
                    } else {
                        Toast.makeText(context, "没有活动", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, rs.getMsg(context), Toast.LENGTH_SHORT).show();
                }
                loadTagClassify();
            }
        });
    }


    /**
     * Only pageIndex is reset; users is replaced once page 0 arrives in loadPage.
     */
    private void reloadData() {
        pageIndex = 0;
        isLoadingBanner = true;
        loadBanners(BANNER_KEY, 0, 20);
    }

    /**
     * When loadPage has just built a new adapter, this branch still runs updateUsers with the same
     * list; in every case the refresh and loading indicators are stopped.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new UserListAdapter(banners, users, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateUsers(users);
        }
        stopRefreshing();
    }

    public void stopRefreshing() {
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    /**
     * Requests page pageIndex of size pageSize. A page-0 result always builds a new adapter, while
     * a later page appends to users and reuses the existing one.
     */
    public void loadPage() {
        apiClient.getTagUserList(longitude,  latitude, pageIndex, pageSize, null, tagId, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList rs) {
                if (rs.isSuccess()) {
                    refreshLayout.endRefresh();
                    refreshLayout.endLoading();
                    // An empty first page shows only the banners and turns off load-more; an empty
                    // later page just shows a toast and leaves the list as is.
                    if (rs.isEmpty()) {
                        if (pageIndex == 0) {
                            adapter = new UserListAdapter(banners, (List<User>) null, TagDetailActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setSearchInfo(keyword, cityId);
                            adapter.setLocation(longitude, latitude);
                            refreshLayout.setLoadingEnable(false);
                        } else {
                            Toast.makeText(context, "没有更多的数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        final ArrayList<User> items = rs.getResult_data();
                        // Feeds hasMoreData: a full page of 13 means another may follow, while,
                        // for example, 9 items means the list has ended.
                        lastPageSize = items.size();
                        if (pageIndex == 0) {
                            users = items;
                            refreshLayout.setLoadingEnable(true);
                            adapter = new UserListAdapter(banners, items, TagDetailActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setSearchInfo(keyword, cityId);
                            adapter.setLocation(longitude, latitude);
                        } else {
                            users.addAll(items);
                            // Scrolls to the old list size plus 3; for example, 13 users plus 13
                            // new ones gives 26 - 13 + 3 = 16.
                            recyclerView.scrollToPosition(users.size() - items.size() + 3);
                        }
                        updateList();
                    }
                } else {
                    // Undoes the increment done in onloading, so the next load-more asks for the
                    // same failed page again; page 0 stays at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    stopRefreshing();
                    ToastUtil.showToast(context, rs.getMsg(context), Toast.LENGTH_LONG);
                }
                // Runs after success or failure, so whatever adapter exists gets the
                // classifications from the latest loadTagClassify call, possibly null.
                if (adapter != null) {
                    adapter.setTagClassifies(tagClassifies);
                }
            }
        });
    }

    private void showNetworkTip() {
        if (pageIndex <= 0 && retryCount <= 0) {
            ToastUtil.showToast(context, R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    /**
     * Next page is asked for only when the previous one was full; the analytics event is sent for
     * every load-more attempt, even when nothing is fetched.
     */
    @Override public void onloading() {
        if (hasMoreData()) {
            pageIndex++;
            loadPage();
        } else {
            refreshLayout.endLoading();
            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
        MobclickAgent.onEvent(context, "click_home_shop_upglide_more");
    }

    private boolean hasMoreData() {
        return lastPageSize == pageSize;
    }

    /**
     * tagIdNumber comes from readIntent; on failure tagClassifies keeps its old value and loadPage
     * still runs.
     */
    public void loadTagClassify() {

        apiClient.getTagClassifyList(tagIdNumber, new ResultCallback<TagClassifyResultList>() {
            @Override public void onCallback(TagClassifyResultList rs) {
                if (rs.isSuccess()) {
                    tagClassifies = rs.getResult_data();
                } else {
                    Log.i("jdoe", "网络可能出了点毛病了");
                }
                loadPage();
            }
        });
    }
}
