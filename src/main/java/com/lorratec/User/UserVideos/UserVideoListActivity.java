/*
 * Lists the signed-in user's own videos, taking the uid from the app-wide user object. The
 * presenter gets this activity as its view and fills the list through setData and appendData.
 * Pull-to-refresh and load-more from the RefreshLayout call refreshData and loadMoreData. Tapping
 * a row opens the video player with a LiveList built from that row. A long press stores the row's
 * vid and opens a confirm dialog; confirming asks the presenter to remove that vid, and
 * onRemoveSuccess then drops the matching row.
 */
package com.lorratec.User.UserVideos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.Base.BaseThickDividerDecoration;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.User.UserVideo;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.LiveList;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.VideoWatchActivity;
import com.lorratec.view.BBtvCommonDialog;

import java.util.List;

/**
 * 我的视频列表
 */

public class UserVideoListActivity extends BaseActivity implements UserVideosContract.UserVideosView, RefreshLayout.RefreshListener {

    private String uid;     //用户uid

    private Toolbar toolbar;

    private UserVideosContract.UserVideosPresenter presenter;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserVideoListAdapter adapter;

    private View emptyView;
    private View errorView;

    /**
     * Overwritten by each long press, even while a removal is still pending.
     */
    private String selectedVid;     //在ItemLongClick的时候记录选中的vid

    /**
     * A copy taken at confirm time, so a later long press that changes selectedVid does not change
     * which row is removed on success.
     */
    private String removingVid;     //确认删除时发送给服务器的vid

    private BBtvCommonDialog removeDialog;

    /**
     * Starts the screen with no extras; the uid is read from the app instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserVideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_list);

        // The uid must be loaded before the presenter is built, since the presenter takes it in
        // its constructor.
        loadUid();

        presenter = new UserVideosPresenterImpl(context, this, uid, apiClient);
        presenter.start();
    }

    private void loadUid() {
        uid = DamiTVAPP.getInstance().getUser_2().getUid();
    }

    @Override
    public void setPresenter(UserVideosContract.UserVideosPresenter presenter) {

    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the toolbar's own title; the visible title is set by setCenterTitle.
        toolbar.setTitle("");
        setCenterTitle(R.string.user_videos_title);
        setSupportActionBar(toolbar);

        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_user_videos);
        recyclerView = (RecyclerView) findViewById(R.id.rv_user_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new BaseThickDividerDecoration(context));
        adapter = new UserVideoListAdapter(context);
        recyclerView.setAdapter(adapter);

        // Placeholder views are inflated once without being attached; showEmptyView and
        // showErrorView size one of them and hand it to the adapter.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new VideoItemClickListener());
    }

    @Override
    public void stopRefresh() {
        refreshLayout.endRefresh();
    }

    @Override
    public void setData(List<UserVideo> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<UserVideo> data) {
        adapter.addData(data);
    }

    @Override
    public void refreshData() {
        // Refresh calls prepareRefresh before loadVideos, while load-more calls only
        // loadMoreVideos.
        presenter.prepareRefresh();
        presenter.loadVideos();
    }

    @Override
    public void loadMoreData() {
        presenter.loadMoreVideos();
    }

    @Override
    public void showEmptyView() {
        // Rows are cleared first so the adapter, holding no data, shows the placeholder sized to
        // the list's current width and height.
        adapter.setNewData(null);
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
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void showToast(int resStringId) {
        ToastUtil.showToast(context, resStringId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String resString) {
        ToastUtil.showToast(context, resString, Toast.LENGTH_SHORT);
    }

    private void showRemoveDialog() {
        // The dialog is built once and reused. Its confirm listener reads selectedVid when
        // clicked, so it acts on the latest long-pressed row.
        if (removeDialog == null) {
            removeDialog = new BBtvCommonDialog(this);
            removeDialog.setContent(getString(R.string.user_videos_remove_item_tips));
            removeDialog.setBtnConfirm(getString(R.string.dialog_confirm));

            removeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        removingVid = selectedVid;
                        // Only the request is sent here; the row stays until the presenter reports
                        // success through onRemoveSuccess.
                        presenter.removeVideo(selectedVid);
                        removeDialog.dismiss();
                    }
                }
            });
            removeDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog.dismiss();
                }
            });

        }
        removeDialog.show();
    }

    @Override
    public void onRemoveSuccess() {
        // Removes the row whose vid was sent with the request. An emptied list then shows the
        // empty placeholder.
        for (int i = 0; i < adapter.getData().size(); i++) {
            String vid = adapter.getItem(i).getVid();
            if (removingVid != null && removingVid.equals(vid)) {
                adapter.remove(i);
                // Only the first row with that vid is removed, and leaving the loop here stops it
                // from reading a list that has just shrunk.
                break;
            }
        }
        showToast(R.string.user_videos_remove_successfully_tips);
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class VideoItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The player gets a LiveList copied from the row: shop id and name, video and image
            // URLs, and vid.
            LiveList liveList = new LiveList();
            // Reads the activity's adapter field; the callback parameter with the same name
            // shadows it.
            UserVideo userVideo = UserVideoListActivity.this.adapter.getItem(position);
            liveList.setShop_id(userVideo.getShop_id());
            liveList.setShop_name(userVideo.getName());
            liveList.setVideo_url(userVideo.getVideo_url());
            liveList.setImage_url(userVideo.getImage_url());
            liveList.setVid(userVideo.getVid());
            VideoWatchActivity.actives(context, liveList);
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // The vid is saved before the dialog opens. Confirm sends it, and a successful removal
            // finds the row by that vid.
            selectedVid = UserVideoListActivity.this.adapter.getItem(position).getVid();
            showRemoveDialog();
        }

    }

}
