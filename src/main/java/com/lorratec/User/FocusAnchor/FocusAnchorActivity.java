/*
 * Shows the anchors the current user follows as one scrolling list that mixes live streams and
 * videos. The presenter is built with the current user's uid and pushes results through the show
 * and append callbacks. Each callback wraps the raw items in FocusData tagged TYPE_LIVE or
 * TYPE_VIDEO, which FocusAnchorAdapter uses to choose how a row is bound. Pull-to-refresh and
 * load-more from RefreshLayout are forwarded to the presenter, and tapping a row builds a LiveList
 * and opens the live or video player.
 */
package com.lorratec.User.FocusAnchor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.R;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FocusAnchorActivity extends BaseActivity implements FocusAnchorContract.View2, RefreshLayout.RefreshListener{

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FocusAnchorPresenter presenter;
    private FocusAnchorAdapter adapter;
    private View emptyView;
    private View errorView;
    private Toolbar toolbar;
    private User currentUser;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_anchor);
        // Must run before the presenter is built, since the presenter takes the user's uid; a null
        // user here makes getUid throw.
        loadCurrentUser();
        presenter = new FocusAnchorPresenter(context, this, apiClient,currentUser.getUid());
        presenter.start();
    }
    private void loadCurrentUser() {
        currentUser = DamiTVAPP.getInstance().getUser_2();
    }

    @Override
    public void onStateChanged(FocusAnchorContract.ViewState viewState) {

    }

    @Override
    public void initViews() {
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.focus_anchor_title);
        setSupportActionBar(toolbar);
        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new FocusAnchorAdapter(context);
        recyclerView.setAdapter(adapter);
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new ItemClickListener());
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.openRefresh();
    }

    @Override
    public void requestRefresh() {
        presenter.refresh();
    }

    @Override
    public void requestLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void showLiveList(List<FocusAnchorLive> list) {
        // Live results always replace the whole list, so this must come before showVideoList;
        // calling it afterwards would drop any videos already shown.
        adapter.setNewData(null);
        List<FocusData> live_list=new ArrayList<>();
        for (FocusAnchorLive l:list){
            FocusData focusData=new FocusData();
            focusData.setFocusAnchorLive(l);
            focusData.setFocusAnchorVideo(null);
            focusData.setItemType(FocusAnchorAdapter.TYPE_LIVE);
            live_list.add(focusData);
        }
        adapter.setNewData(live_list);
    }

    @Override
    public void appendLiveList(List<FocusAnchorLive> list) {
        // Appended live items go to the end of the list, after any videos already there.
        List<FocusData> live_list=new ArrayList<>();
        for (FocusAnchorLive l:list){
            FocusData focusData=new FocusData();
            focusData.setFocusAnchorLive(l);
            focusData.setFocusAnchorVideo(null);
            focusData.setItemType(FocusAnchorAdapter.TYPE_LIVE);
            live_list.add(focusData);
        }
        adapter.addData(live_list);
    }

    @Override
    public void showVideoList(List<FocusAnchorVideo> list) {
        List<FocusData> video_list=new ArrayList<>();
        for (FocusAnchorVideo l:list){
            FocusData focusData=new FocusData();
            focusData.setFocusAnchorVideo(l);
            focusData.setFocusAnchorLive(null);
            focusData.setItemType(FocusAnchorAdapter.TYPE_VIDEO);
            video_list.add(focusData);
        }
        // Videos follow whatever is already shown: with 3 live rows present, 2 videos are added to
        // give 5 rows, lives first; with nothing shown, the videos become the whole list.
        if (adapter.getItemCount() == 0) {
            adapter.setNewData(video_list);
        }else {
            adapter.addData(video_list);
        }

    }

    @Override
    public void appendVideoList(List<FocusAnchorVideo> list) {
        List<FocusData> video_list=new ArrayList<>();
        for (FocusAnchorVideo l:list){
            FocusData focusData=new FocusData();
            focusData.setFocusAnchorVideo(l);
            focusData.setFocusAnchorLive(null);
            focusData.setItemType(FocusAnchorAdapter.TYPE_VIDEO);
            video_list.add(focusData);
        }
        adapter.addData(video_list);
    }

    @Override
    public void showEmptyView() {
        adapter.setNewData(null);
        // Sized to the recycler's current width and height so the placeholder fills the list area;
        // before the first layout pass both are 0.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showErrorView() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void finishRefreshAndLoad() {
        // Both end calls are made whichever one was running, so this single callback serves both
        // refresh and load-more.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledResult;
        // The home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handledResult = true;
        } else {
            handledResult = super.onOptionsItemSelected(item);
        }
        return handledResult;
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToastText(String text) {
        ToastUtil.showToast(context, text, 0);
    }
    private class ItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // position is used as an index into the adapter's data, where each row is a FocusData
            // built by the show and append methods.
            FocusData focusData= (FocusData) adapter.getItem(position);
            LiveList liveList= new LiveList();
            // Anything not tagged TYPE_LIVE is handled as a video; both branches copy the image,
            // video URL, shop and uid into the LiveList the player takes, and only the video
            // branch also sets vid.
            if (focusData.getItemType() == FocusAnchorAdapter.TYPE_LIVE) {
                FocusAnchorLive focusAnchorLive = focusData.getFocusAnchorLive();
                liveList.setImage_url(focusAnchorLive.getImage_url());
                liveList.setVideo_url(focusAnchorLive.getVideo_url());
                liveList.setShop_id(focusAnchorLive.getShop_id());
                liveList.setShop_name(focusAnchorLive.getName());
                liveList.setUid(focusAnchorLive.getUid());
                UserMobileLiveWatchActivity.active(context,liveList);
            }
            else {
                FocusAnchorVideo focusAnchorVideo = focusData.getFocusAnchorVideo();
                liveList.setImage_url(focusAnchorVideo.getImage_url());
                liveList.setVideo_url(focusAnchorVideo.getVideo_url());
                liveList.setShop_id(focusAnchorVideo.getShop_id());
                liveList.setShop_name(focusAnchorVideo.getName());
                liveList.setVid(focusAnchorVideo.getVid());
                liveList.setUid(focusAnchorVideo.getUid());
                VideoWatchActivity.actives(context,liveList);
            }

        }
    }
}
