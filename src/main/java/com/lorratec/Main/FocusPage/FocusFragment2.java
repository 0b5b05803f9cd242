/*
 * Shows a page with a vertical list of businesses under a horizontal strip of live and video
 * anchor entries, with pull-to-refresh and load-more. onCreateView creates a FocusPresenterImpl
 * for the current user's uid and starts it. The presenter then calls back through
 * FocusContract.FocusView to fill the strip and the list, or to show a no-data or error view. Taps
 * become a LiveList that is passed to a watch or details screen. initViews must run before
 * initHeaderViews, which inflates against the list's parent, and both must run before
 * setListeners.
 */
package com.lorratec.Main.FocusPage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.Base.BaseThickDividerDecoration;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.Data.Main.FocusPage.FocusBusiness;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.R;
import com.lorratec.User.FocusAnchor.FocusAnchorActivity;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.ToastUtils;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the FocusContract view and the RefreshLayout's OnRefreshListener; its content comes only
 * from the presenter built in onCreateView.
 */
public class FocusFragment2 extends BaseFragment implements
        FocusContract.FocusView, RefreshLayout.OnRefreshListener {

    //root view
    private View rootView;
    /**
     * Built in initHeaderViews and put above the business rows by setHeaderData; it holds
     * allTipsView and headerRecyclerView.
     */
    View headerView;

    //Presenter
    private FocusContract.FocusPresenter presenter;

    //views
    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Vertical list adapter: FocusBusiness rows, plus the header view and the current empty or
     * error view.
     */
    private FocusDataAdapter businessAdapter;
    //header views
    private TextView allTipsView;
    private RecyclerView headerRecyclerView;
    /**
     * Horizontal strip adapter; entries with item type 0 are live anchors and entries with type 1
     * are videos.
     */
    private FocusHeaderAdapter focusHeaderAdapter;
    //empty view
    private View emptyDataView;
    /**
     * Inflated once in initViews and reused each time showError runs, resized to the list.
     */
    private View errorView;
    //data
    private User user;
    /**
     * Display width in pixels from initData; it sets the strip height and goes to
     * FocusHeaderAdapter.
     */
    private int screenWidth;

    //list
    private List<FocusData> focusDataList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept between view recreations; one still attached to an old parent is
        // detached and returned, without a new presenter or reload.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            // On the first call, or when the kept view has no parent, the layout is inflated fresh
            // and a new presenter is created and started.
            rootView = inflater.inflate(R.layout.fragment_focus, null);
            // Must run before the presenter is built, which needs user.getUid(), and before the
            // strip is sized with screenWidth.
            initData();
            presenter = new FocusPresenterImpl(context, this, apiClient, user.getUid());
            presenter.start();
        }
        return rootView;
    }

    /**
     * init data
     */
    private void initData() {
        // The user is taken from the application singleton; a null user makes getUid() in
        // onCreateView throw.
        user = DamiTVAPP.getInstance().getUser();
        // Resources.getSystem() gives the whole display's metrics, independent of this fragment's
        // context.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The presenter is owned by onCreateView, so the argument here is ignored.
     */
    @Override
    public void setPresenter(FocusContract.FocusPresenter presenter) {

    }

    @Override
    public void initViews() {
        //init toolbar
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_center_title);
        tvTitle.setText(R.string.focus_title);
        tvTitle.setVisibility(View.VISIBLE);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_focus);
        //1.init recyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_focus);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        businessAdapter = new FocusDataAdapter(context);
        recyclerView.setAdapter(businessAdapter);

        //empty view
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        // Both views get layout params from the list's parent but are not attached (attachToRoot
        // is false) until set as the adapter's empty view.
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initHeaderViews() {
        //recyclerView header
        headerView = LayoutInflater.from(context).inflate(R.layout.focus_header, (ViewGroup) recyclerView.getParent(), false);
        //header views
        allTipsView = (TextView) headerView.findViewById(R.id.tv_focus_anchor_all_tips);
        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_focus_header);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The height is half the screen width plus 68 dp, with the dp value cast to int so any
        // fraction is dropped; at a width of 1080 pixels that is 540 pixels plus the converted 68
        // dp.
        headerRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2 + (int) DensityUtil.dp2px(context, 68.0F)));
        headerRecyclerView.addItemDecoration(new BaseThickDividerDecoration(context, true, 12));
        focusHeaderAdapter = new FocusHeaderAdapter(context, screenWidth);
        headerRecyclerView.setAdapter(focusHeaderAdapter);
    }

    @Override
    public void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        // Clicks on allTipsView go to onClick, so headerView must already be inflated.
        allTipsView.setOnClickListener(this);
        /** headerView ***/
        headerRecyclerView.addOnItemTouchListener(new FocusItemClickListener());
        // Each touch listener resolves its tap against its own adapter.
        recyclerView.addOnItemTouchListener(new BusinessItemClickListener());
    }

    @Override
    public void finishRefreshIfEmpty() {
        // A refresh starts by itself when the list has no rows at all, or when an empty view is
        // set and on screen; the null check guards isShown().
        if (businessAdapter.getItemCount() == 0 || (businessAdapter.getEmptyView() != null && businessAdapter.getEmptyView().isShown())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void showNoData() {
        // Clearing the data lets the empty view show. It is sized to the list's current size,
        // which is 0 by 0 before the first layout.
        businessAdapter.setNewData(null);
        emptyDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        businessAdapter.setEmptyView(emptyDataView);
    }

    @Override
    public void showError() {
        // Same steps as showNoData, using the error layout instead.
        businessAdapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        businessAdapter.setEmptyView(errorView);
    }

    @Override
    public void setLiveAnchors(List<FocusAnchorLive> list) {
        // The strip is cleared and refilled with one type-0 FocusData per live anchor, each with
        // no video part; a null list throws in the loop.
        focusHeaderAdapter.setNewData(null);
        List<FocusData> datas = new ArrayList<>();
        FocusData data;
        for (FocusAnchorLive anchor : list) {
            data = new FocusData();
            data.setFocusAnchorLive(anchor);
            data.setFocusAnchorVideo(null);
            data.setItemType(0);
            datas.add(data);
        }
        focusHeaderAdapter.setNewData(datas);
    }

    @Override
    public void setVideoAnchors(List<FocusAnchorVideo> list) {
        FocusData data;
        List<FocusData> datas = new ArrayList<>();
        for (FocusAnchorVideo anchor : list) {
            data = new FocusData();
            data.setFocusAnchorVideo(anchor);
            data.setFocusAnchorLive(null);
            data.setItemType(1);
            datas.add(data);
        }
        // Type-1 entries replace an empty strip or follow the existing entries. With
        // setLiveAnchors called first the strip shows live entries then videos; in the reverse
        // order the videos are lost, because setLiveAnchors clears the strip.
        if (focusHeaderAdapter.getItemCount() == 0) {
            focusHeaderAdapter.setNewData(datas);
        } else {
            focusHeaderAdapter.addData(datas);
        }
    }

    @Override
    public void setBusinesses(List<FocusBusiness> businesses) {
        // Replaces every business row, while appendBusinesses adds a page at the end.
        businessAdapter.setNewData(businesses);
    }

    @Override
    public void appendBusinesses(List<FocusBusiness> businesses) {
        businessAdapter.addData(businesses);
    }

    @Override
    public void setHeaderData(List<FocusData> list) {
        // The header is added once, only after initHeaderViews. Later calls only update the
        // header data.
        if (headerView != null) {
            // The strip's entries are replaced even before the header is attached.
            focusHeaderAdapter.setNewData(list);
            // A header count of 0 means headerView is not attached yet, so it is added only once
            // however often this runs.
            if (businessAdapter.getHeaderLayoutCount() == 0) {
                businessAdapter.addHeaderView(headerView);
                recyclerView.a(0);
            }
        }
    }

    @Override
    public void onPlaceholder() {

    }

    @Override
    public void requestLiveList() {
        // All four refreshes are requested in this order: live anchors, video anchors, header,
        // then the business list.
        presenter.refreshLiveAnchors();
        presenter.refreshVideoAnchors();
        presenter.refreshHeader();
        presenter.refreshBusinessList();
    }

    @Override
    public void requestVideoList() {
        // Despite its name, this loads the next page of businesses.
        presenter.loadMoreBusinessList();
    }

    @Override
    public void stopRefreshing() {
        // Both refresh and load-more are ended, so the spinner stops whichever gesture started the
        // request.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showToastResId(int resId) {
        ToastUtils.show(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onMoreLiveAnchors(List<FocusAnchorLive> list) {

    }

    @Override
    public void onMoreVideoAnchors(List<FocusAnchorVideo> list) {

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity: only allTipsView is handled here, and every other click
        // goes to BaseFragment.
        if (v == allTipsView) {
            //all live focus anchors
            Intent intentFocus = new Intent(context, FocusAnchorActivity.class);
            context.startActivity(intentFocus);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds a LiveList from a tapped strip entry: type 0 goes to the live watch screen, and any
     * other type goes to the video watch screen together with the video id.
     */
    private class FocusItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            FocusData data = (FocusData) focusHeaderAdapter.getItem(position);
            LiveList live = new LiveList();
            // Every non-zero type is treated as video, so such entries must carry a
            // FocusAnchorVideo.
            if (data.getItemType() == 0) {
                FocusAnchorLive liveData = data.getFocusAnchorLive();
                live.setImage_url(liveData.getImage_url());
                live.setVideo_url(liveData.getVideo_url());
                live.setShop_id(liveData.getShop_id());
                live.setShop_name(liveData.getName());
                live.setUid(liveData.getUid());

                UserMobileLiveWatchActivity.a(context, live);
            } else {
                FocusAnchorVideo videoData = data.getFocusAnchorVideo();
                live.setImage_url(videoData.getImage_url());
                live.setVideo_url(videoData.getVideo_url());
                live.setShop_id(videoData.getShop_id());
                live.setShop_name(videoData.getName());
                live.setVid(videoData.getVid());
                live.setUid(videoData.getUid());

                VideoWatchActivity.a(context, live);
            }
        }
    }

    /**
     * Builds a LiveList with image, shop and uid but no video url from a tapped business, and
     * opens the business details screen.
     */
    private class BusinessItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            FocusBusiness business = (FocusBusiness) businessAdapter.getItem(position);
            LiveList live = new LiveList();
            live.setImage_url(business.getImage_url());
            live.setShop_id(business.getShop_id());
            live.setShop_name(business.getName());
            live.setUid(business.getUid());

            BusinessDetailsActivity.a(context, live);
        }
    }
}
