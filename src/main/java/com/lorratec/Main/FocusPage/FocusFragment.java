/*
 * Builds a page with a vertical list of businesses topped by a horizontal strip of live and video
 * anchor entries, with pull-to-refresh and load-more. onCreateView builds a FocusPresenterImpl
 * with the current user's uid and starts it. The presenter then drives this fragment through the
 * FocusContract.FocusView callbacks, which fill the strip and the list or put in a no-data or
 * error view. Taps on either list become a LiveList that is handed to a watch or details activity.
 * initViews must run before initHeaderViews, which reads the list's parent, and both must run
 * before setListeners.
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
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view side of FocusContract and as the RefreshLayout's listener; all data reaches
 * it through the presenter created in onCreateView.
 */
public class FocusFragment extends BaseFragment implements
        FocusContract.FocusView, RefreshLayout.RefreshListener {

    //root view
    private View rootView;
    /**
     * Inflated in initHeaderViews and attached above the business rows in setHeaderData; it
     * contains allTipsView and headerRecyclerView.
     */
    View headerView;

    //Presenter
    private FocusContract.FocusPresenter presenter;

    //views
    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Adapter of the vertical list: holds FocusBusiness items and also carries the header view and
     * any empty or error view.
     */
    private FocusDataAdapter businessAdapter;
    //header views
    private TextView allTipsView;
    private RecyclerView headerRecyclerView;
    /**
     * Adapter of the horizontal strip; its FocusData entries use item type 0 for live anchors and
     * 1 for video anchors.
     */
    private FocusHeaderAdapter focusHeaderAdapter;
    //empty view
    private View emptyDataView;
    /**
     * Both are inflated once in initViews and reused, and are resized to the list each time they
     * are shown.
     */
    private View noDataView;
    private View errorView;
    //data
    private User user;
    /**
     * Full display width in pixels, read in initData; it sets the strip height and is passed to
     * FocusHeaderAdapter.
     */
    private int screenWidth;

    //list
    private List<FocusData> focusDataList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation: if it is still attached to an old parent
        // it is detached and returned as is, so no new presenter is built and no reload starts
        // here.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            // Otherwise, on the first call or when a kept view has no parent, the layout is
            // inflated again and a new presenter is built and started.
            rootView = inflater.inflate(R.layout.fragment_focus, null);
            // initData must come first, because the presenter constructor reads user.getUid() and
            // the strip layout uses screenWidth.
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
        // The user comes from the application singleton; if it is null, getUid() in onCreateView
        // throws.
        user = DamiTVAPP.getInstance().getUser_2();
        // Resources.getSystem() gives the metrics of the whole display, not those of this
        // fragment's context.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The presenter is created and held by onCreateView, so the one passed in here is ignored.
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
        // These views are inflated against the list's parent to get layout params but are not
        // attached, because attachToRoot is false; they only appear once set as the adapter's
        // empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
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
        // The height is half the screen width plus 68 dp; on a 1080-pixel-wide screen that is 540
        // pixels plus 68 dp as converted by AndroidUtils.dip2px, and the width fills the parent.
        headerRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2 + AndroidUtils.dip2px(context, 68.0F)));
        headerRecyclerView.addItemDecoration(new BaseThickDividerDecoration(context, true, 20));
        focusHeaderAdapter = new FocusHeaderAdapter(context, screenWidth);
        headerRecyclerView.setAdapter(focusHeaderAdapter);
    }

    @Override
    public void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        // Clicks on allTipsView go to onClick, which opens FocusAnchorActivity, so initHeaderViews
        // must have run first.
        allTipsView.setOnClickListener(this);
        /** headerView ***/
        headerRecyclerView.addOnItemTouchListener(new FocusItemClickListener());
        // Taps are caught with touch listeners, and each one reads its item from its own adapter.
        recyclerView.addOnItemTouchListener(new BusinessItemClickListener());
    }

    @Override
    public void finishRefreshIfEmpty() {
        // && binds tighter than ||, so a refresh opens when the adapter reports fewer than two
        // rows, or when an empty view is set and on screen; a count of 1 still counts as empty.
        if (businessAdapter.getItemCount() < 2 || businessAdapter.getEmptyView() != null && businessAdapter.getEmptyView().isShown()) {
            refreshLayout.openRefresh();
        }
    }

    @Override
    public void showNoData() {
        // Clearing the data lets the empty view show. It is sized to the list's current size,
        // which is 0 by 0 if the list has not been laid out yet.
        businessAdapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        businessAdapter.setEmptyView(noDataView);
        // The adapter is also set on the list again after the empty view is changed.
        recyclerView.setAdapter(businessAdapter);
    }

    @Override
    public void showError() {
        // Same steps as showNoData but with the error layout, and without setting the adapter on
        // the list again.
        businessAdapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        businessAdapter.setEmptyView(errorView);
    }

    @Override
    public void setLiveAnchors(List<FocusAnchorLive> list) {
        // The strip is emptied and then refilled with one FocusData per live anchor, each with
        // item type 0 and no video part; a null list throws in the loop.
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
        // Video entries (type 1) replace an empty strip or go after the entries already there.
        // Calling setLiveAnchors first gives live entries then videos; the reverse order drops the
        // videos, because setLiveAnchors clears the strip.
        if (focusHeaderAdapter.getItemCount() == 0) {
            focusHeaderAdapter.setNewData(datas);
        } else {
            focusHeaderAdapter.addData(datas);
        }
    }

    @Override
    public void setBusinesses(List<FocusBusiness> businesses) {
        // Replaces the whole business list, while appendBusinesses adds a further page at its end.
        businessAdapter.setNewData(businesses);
    }

    @Override
    public void appendBusinesses(List<FocusBusiness> businesses) {
        businessAdapter.addData(businesses);
    }

    @Override
    public void setHeaderData(List<FocusData> list) {
        // Attaches the strip above the business rows, jumps to the top, and replaces the strip's
        // entries with the given list, which may hold both item types.
        businessAdapter.addHeaderView(headerView);
        recyclerView.scrollToPosition(0);
        focusHeaderAdapter.setNewData(list);
    }

    @Override
    public void onPlaceholder() {

    }

    @Override
    public void requestLiveList() {
        // Only the business list is refreshed here; nothing in the strip is requested.
        presenter.refreshBusinessList();
    }

    @Override
    public void requestVideoList() {
        // Despite its name, this loads the next page of businesses.
        presenter.loadMoreBusinessList();
    }

    @Override
    public void stopRefreshing() {
        // Both indicators are ended, so the spinner stops whichever gesture started the request.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void showToastResId(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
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
     * Turns a tapped strip entry into a LiveList: type 0 opens the live watch screen, and any
     * other type opens the video watch screen, which also gets the video id.
     */
    private class FocusItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            FocusData data = focusHeaderAdapter.getItem(position);
            LiveList live = new LiveList();
            // Any type other than 0 is read as a video entry, so such an entry must carry a
            // non-null FocusAnchorVideo.
            if (data.getItemType() == 0) {
                FocusAnchorLive liveData = data.getFocusAnchorLive();
                live.setImage_url(liveData.getImage_url());
                live.setVideo_url(liveData.getVideo_url());
                live.setShop_id(liveData.getShop_id());
                live.setShop_name(liveData.getName());
                live.setUid(liveData.getUid());

                UserMobileLiveWatchActivity.active(context, live);
            } else {
                FocusAnchorVideo videoData = data.getFocusAnchorVideo();
                live.setImage_url(videoData.getImage_url());
                live.setVideo_url(videoData.getVideo_url());
                live.setShop_id(videoData.getShop_id());
                live.setShop_name(videoData.getName());
                live.setVid(videoData.getVid());
                live.setUid(videoData.getUid());

                VideoWatchActivity.actives(context, live);
            }
        }
    }

    /**
     * Turns a tapped business into a LiveList with image, shop and uid but no video url, and opens
     * the business details screen.
     */
    private class BusinessItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            FocusBusiness business = businessAdapter.getItem(position);
            LiveList live = new LiveList();
            live.setImage_url(business.getImage_url());
            live.setShop_id(business.getShop_id());
            live.setShop_name(business.getName());
            live.setUid(business.getUid());

            BusinessDetailsActivity.active(context, live);
        }
    }
}
