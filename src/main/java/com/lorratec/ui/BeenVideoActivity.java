/*
 * Shows a user's cloud videos in a RecyclerView inside a pull-to-refresh layout, fetched page by
 * page from mRequest.getCloudVideo for the user id given to actives. onRefresh resets to page 0,
 * and onloading moves to the next page only while the last page came back full. The getVideos
 * callback either replaces the list (page 0) or appends to the adapter (later pages). A long press
 * asks for confirmation, then deletes the video on the server, after which the list reloads from
 * page 0. beenPageIndex and mCount are the shared state that links refresh, load-more and rollback
 * after failure.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.holder.MyOnLongItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.CloudVideoResultList;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.BeenVideoAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BeenVideoActivity extends BaseActivity implements RefreshLayout.RefreshListener, AdapterView.OnItemClickListener,MyOnLongItemClickListener {
    private LinearLayout noContent;
    /**
     * Page size sent to the server, and also the threshold hasMoreData compares against: 13 items
     * on the last page means another page may exist.
     */
    private int beenOffset = 13;
    /**
     * Zero-based page index. It is raised before a load-more request and lowered again if that
     * request fails, so a retry asks for the same page.
     */
    private int beenPageIndex = 0;
    private String userId;
    private ArrayList<User> mCloudVideos = new ArrayList<>();
    private BeenVideoAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Size of the most recently received non-empty page. An empty result leaves it unchanged,
     * except on page 0, where it is reset to 0.
     */
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_been_video);
        // Passed as-is to every request. It is null if the activity was started without the
        // "userId" extra.
        userId = getIntent().getStringExtra("userId");
        setBackClick();
        setBarTitle("去过");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) getViewById(R.id.been_refreshlayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerview);
        noContent = (LinearLayout) findViewById(R.id.ll_no_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setOnRefreshListener(this);
        getVideos(userId);
    }

    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, BeenVideoActivity.class);
        intent.putExtra("userId", uid);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        beenPageIndex = 0;
        getVideos(userId);
    }

    @Override
    public void onloading() {
        // Example: after a page of 13 items, mCount equals beenOffset, so the index goes from 0 to
        // 1 and the next page is requested. After a page of 7 items, the loading indicator stops
        // and a no-more-data toast appears instead.
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            beenPageIndex++;
            getVideos(userId);
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    private void getVideos(String uid) {
        mRequest.getCloudVideo(uid, beenPageIndex, beenOffset, new ResultCallback<CloudVideoResultList>() {
            @Override
            public void onCallback(CloudVideoResultList result) {
                if (result.isSuccess()) {
                    refreshLayout.endRefresh();
                    refreshLayout.endLoading();
                    if (result.isEmpty()) {
                        // An empty first page means the user has no videos. Load-more is turned
                        // off, the list is emptied behind a fresh adapter, and the placeholder
                        // view is shown.
                        if (beenPageIndex == 0) {
                            refreshLayout.setLoadingEnable(false);
                            mCount = 0;
                            mCloudVideos.clear();
                            mAdapter = new BeenVideoAdapter(mCloudVideos, mContext);
                            recyclerView.setAdapter(mAdapter);
                            noContent.setVisibility(View.VISIBLE);
                        } else {
                            // For an empty later page, the existing list is kept and only a toast
                            // is shown.
                            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        noContent.setVisibility(View.GONE);
                        List<User> cloudVideos = result.getResult_data();
                        mCount = cloudVideos.size();
                        // Page 0 replaces the contents and builds a new adapter over mCloudVideos.
                        // Later pages append through the existing adapter, so an earlier page-0
                        // load must already have created it.
                        if (beenPageIndex == 0) {
                            refreshLayout.setLoadingEnable(true);
                            mCloudVideos.clear();
                            mCloudVideos.addAll(cloudVideos);
                            mAdapter = new BeenVideoAdapter(mCloudVideos, mContext);
                            recyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.addData(cloudVideos);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Set again after every non-empty load, because a page-0 load creates a
                        // new adapter that has no listener yet.
                        mAdapter.setOnItemLongClickListener(BeenVideoActivity.this);
                    }
                } else if (result.isNetworkErr()) {
                    refreshLayout.endRefresh();
                    refreshLayout.endLoading();
                    // Rolling back only when the index is above 0 keeps it from going negative,
                    // since a failed refresh is already at page 0.
                    if (beenPageIndex > 0) {
                        beenPageIndex--;
                    }
                    ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                } else {
                    refreshLayout.endRefresh();
                    refreshLayout.endLoading();
                    if (beenPageIndex > 0) {
                        beenPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Takes the server's video id. The local list is not edited, so the screen changes only once
     * the reload in the callback completes.
     */
    public void deleteVideo(String vid){
        mRequest.deleteVideo(vid, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()){
                    // The list reload and the userinfoAction broadcast only happen after the
                    // server confirms the deletion. The reload starts again at page 0.
                    beenPageIndex = 0;
                    getVideos(userId);
                    Intent intent = new Intent();
                    intent.setAction(DamiTVAPP.userinfoAction);
                    mContext.sendBroadcast(intent);
                }else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }


    // A full page suggests that further pages may follow
    private boolean hasMoreData() {
        return mCount == beenOffset;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(mContext, "position" + position, Toast.LENGTH_SHORT).show();
        // Copies the selected User's shop and video fields into a LiveList so VideoWatchActivity
        // can play it.
        LiveList liveList = new LiveList();
        User user = mCloudVideos.get(position);
        liveList.setShop_id(user.getShop_id());
        liveList.setShop_name(user.getName());
        liveList.setVideo_url(user.getVideo_url());
        liveList.setImage_url(user.getImage_url());
        liveList.setVid(user.getVid());
        VideoWatchActivity.actives(mContext, liveList);
    }

    @Override
    public boolean OnLongItemClick(View view, final int position) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                .setCancelable(true)
                .setTitle("提示")
                .setContent("确定要删除该视频么？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The video id is read when the user confirms, using the position captured
                        // at the long press.
                        String vid = mCloudVideos.get(position).getVid();
                        deleteVideo(vid);
                    }
                })
                .create();
        Dialog mConfirmDialog = create.createDialog(mContext, view, false);
        mConfirmDialog.show();
        // Returns false, so the long press is reported as not consumed, although the dialog is
        // shown either way.
        return false;
    }
}
