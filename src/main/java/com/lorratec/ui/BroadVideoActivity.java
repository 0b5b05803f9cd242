/*
 * Shows a paged list of one user's broadcast videos, fetched 13 at a time through getCloudVideo.
 * onCreate, pull-to-refresh and delete all load page 0. A page 0 response replaces the list and
 * builds a new adapter; later pages are appended to the existing adapter. Load-more advances the
 * page only while the last page came back full. A long press confirms and then deletes a video; a
 * tap opens VideoWatchActivity for the chosen entry.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.lorratec.recycleradapter.BroadVideoAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BroadVideoActivity extends BaseActivity implements RefreshLayout.RefreshListener,
        AdapterView.OnItemClickListener, MyOnLongItemClickListener {
    /**
     * Intent extra key: actives writes it and onCreate reads it back into userId.
     */
    private static final String EXTRA_UID = "userId";
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BroadVideoAdapter mAdapter;
    /**
     * Page size sent with each request; hasMoreData compares the last page's size against it.
     */
    private int beenOffset = 13;
    /**
     * Zero-based page index: onRefresh and deleteVideo reset it to 0, onloading increments it, and
     * a failed load steps it back.
     */
    private int beenPageIndex = 0;
    /**
     * Size of the last page received. An empty response sets it to 0.
     */
    private int mCount;
    private LinearLayout noContent;
    /**
     * Backing list for the page 0 adapter; onItemClick and the delete dialog read entries from it
     * by adapter position.
     */
    private ArrayList<User> mCloudVideos = new ArrayList<>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_been_video);
        userId = getIntent().getStringExtra(EXTRA_UID);
        setBackClick();
        setBarTitle("播过");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) getViewById(R.id.been_refreshlayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerview);
        noContent = (LinearLayout) findViewById(R.id.ll_no_content);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        refreshLayout.setOnRefreshListener(this);
        getVideos(userId);
    }

    /**
     * Starts this screen for the given uid, which the activity uses for every request it makes.
     */
    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, BroadVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        beenPageIndex = 0;
        getVideos(userId);
    }

    @Override
    public void onloading() {
        // Only asks for the next page when the previous page was full; otherwise it stops the
        // loading indicator at once and tells the user there is no more data.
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
                // Both indicators are stopped first, so neither a refresh nor a load-more spinner
                // stays visible whatever the outcome.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        // Zeroing mCount makes hasMoreData false, so further load-more attempts
                        // stop here.
                        mCount = 0;
                        if (beenPageIndex == 0) {
                            // 没有内容
                            noContent.setVisibility(View.VISIBLE);
                            mCloudVideos.clear();
                            // The adapter may not exist yet if page 0 has never returned data.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty later page only logs; the rows already shown stay as they
                            // are.
                            Log.i("jdoe", "上拉加载");
                        }
                    } else {
                        List<User> cloudVideos = result.getResult_data();
                        // For example, 13 items keeps load-more on, while 7 items means the next
                        // onloading call shows the no-more-data toast.
                        mCount = cloudVideos.size();
                        noContent.setVisibility(View.GONE);
                        if (beenPageIndex == 0) {
                            mCloudVideos.clear();
                            mCloudVideos.addAll(cloudVideos);
                            // A new adapter is built on every page 0 result, so a refresh always
                            // starts from a fresh adapter.
                            mAdapter = new BroadVideoAdapter(mCloudVideos, mContext);
                            recyclerView.setAdapter(mAdapter);
                        } else {
                            // Appending relies on mAdapter from an earlier page 0 success.
                            mAdapter.addData(cloudVideos);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Set after every non-empty load, because page 0 replaces the adapter.
                        mAdapter.setOnItemLongClickListener(BroadVideoActivity.this);
                    }
                } else {
                    // Undo the increment from onloading so the next load-more asks for the same
                    // page again.
                    if (beenPageIndex > 0) {
                        beenPageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network),
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * A full page means there may be more; when the total is an exact multiple of 13, one extra
     * request comes back empty and sets mCount to 0.
     */
    private boolean hasMoreData() {
        return mCount == beenOffset;
    }

    public void deleteVideo(String vid) {
        // On success this reloads from page 0 and announces the change with a broadcast on
        // DamiTVAPP.userinfoAction.
        mRequest.deleteVideo(vid, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    // Resetting to page 0 makes the reload replace the whole list rather than
                    // append to it.
                    beenPageIndex = 0;
                    getVideos(userId);
                    Intent intent = new Intent();
                    intent.setAction(DamiTVAPP.userinfoAction);
                    mContext.sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped User's shop, name, video, image and vid into a LiveList for the player
        // screen.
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
                .setCancelable(true).setTitle("提示").setContent("确定要删除该视频么？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vid is read when the user confirms, using the position captured at
                        // the long press.
                        String vid = mCloudVideos.get(position).getVid();
                        deleteVideo(vid);
                    }
                }).create();
        Dialog mConfirmDialog = create.createDialog(mContext, view, false);
        mConfirmDialog.show();
        // Returns false after showing the dialog.
        return false;
    }
}
