/*
 * Shows another user's profile as a pull-to-refresh, single-column grid. Stacked header views hold
 * the profile, contribution rank, live stream, albums and a video title, and the user's cloud
 * videos fill the rows below them. A pull-down, started once automatically at the end of initView,
 * resets pageIndex and runs a chain of requests in which each callback starts the next: profile,
 * then rank, then albums, then the first video page. A pull-up fetches only the next video page,
 * and only while hasMoreData says the last page was full. The follow and private-letter actions
 * read the profile held in mUser, so they do nothing until a profile is available.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.AnotherUserCenterAdapter;
import com.lorratec.adapter.NoDataAdapter;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AlbumListResult;
import com.lorratec.http.rs.CloudVideoResultList;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.RankResultList;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.AlbumInfo;
import com.lorratec.model.FocusState;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.GridViewWithHeaderAndFooter;
import com.lorratec.view.HeaderTitleView;
import com.lorratec.view.ItemAlbumView;
import com.lorratec.view.ItemLiveView;
import com.lorratec.view.ItemUserCenterView;
import com.lorratec.view.RankView;
import com.lorratec.view.WithFousButton;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面
 */
public class AnotherUserCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent keys read in onCreate; when both are present, the uid taken from the EXTRA_USER
     * object wins.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_USER = "user";
    private HeaderTitleView mTitleView;
    /**
     * Id of the shown user; every request in the load chain uses it, and initView compares it with
     * the login uid to hide the follow bar on one's own profile.
     */
    private String uid;
    private ImageView ivBack;
    private ItemUserCenterView itemUserCenterView;
    private PullToRefreshHeadeAndFooterGridView mRefreshHeadeAndFooterGridView;
    private TextView mFousStatusTv;
    private WithFousButton mWithFousBtn;
    /**
     * Video page size sent to getCloudVideo; hasMoreData treats a page of 20 as full.
     */
    private int offset = 20;
    private AnotherUserCenterAdapter mAdapter;
    private LinearLayout llLetter;
    private ItemAlbumView mItemAlbumView;
    /**
     * Page number shared by getAlbums and getVideos: reset to 0 on pull-down, advanced by pull-up,
     * and rolled back when a later video page fails.
     */
    private int pageIndex;
    /**
     * Size of the last video page received, set to 0 by an empty page; read only by hasMoreData.
     */
    protected int mVideoCount;
    private GridViewWithHeaderAndFooter mHeaderAndFooterGridView;
    private ItemLiveView itemLiveView;
    private RankView rankView;
    private List<User> mRanks;
    private ImageView ivRankTwo;
    private ImageView ivRankOne;
    private ImageView ivRankThree;
    /**
     * Profile of the shown user, taken from the intent at first and replaced by each successful
     * getUserInfo; the titles, follow and letter actions read it.
     */
    private User mUser;
    /**
     * Handed to UserMobileLiveWatchActivity when the live image is clicked; built from mUser in
     * getUserInfo, so it stays null until a profile load succeeds.
     */
    private LiveList liveList;
    private ImageView ivLive;
    private View viewLine;


    /**
     * Opens the profile by id only; the profile itself is fetched on the first refresh.
     */
    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, AnotherUserCenterActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }


    /**
     * Passes a whole User, read back with getSerializableExtra in onCreate, which takes the uid
     * from it.
     */
    public static void actives(Context context, User user) {
        Intent intent = new Intent(context, AnotherUserCenterActivity.class);
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_user_center);
        // A User extra overrides the plain uid, so the uid must come from one of the two extras
        // before initView uses it.
        uid = getIntent().getStringExtra(EXTRA_UID);
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
        if (mUser != null) {
            uid = mUser.getUid();
        }
        initView();
    }


    private void initView() {
        // The follow bar is hidden when the shown uid equals the logged-in user's, so one cannot
        // follow oneself; this expects a logged-in user.
        View addFousView = findViewById(R.id.ll_add_fous);
        addFousView.setAlpha((float) 0.9);
        addFousView.setOnClickListener(this);
        User loginUser = Controller.getInstance(mContext).getUser();
        final String loginUid = loginUser.getUid();
        if (uid.equals(loginUid)) {
            addFousView.setVisibility(View.GONE);
        } else {
            addFousView.setVisibility(View.VISIBLE);
        }
        mWithFousBtn = (WithFousButton) findViewById(R.id.with_fous_bt);
        mFousStatusTv = (TextView) findViewById(R.id.tv_fous_flag);
        llLetter = (LinearLayout) findViewById(R.id.ll_letter);
        mWithFousBtn.setOnClickListener(this);
        mFousStatusTv.setOnClickListener(this);
        llLetter.setOnClickListener(this);

        // Headers are added in the order profile, rank, live, album, video title and scroll above
        // the video rows; the album and title headers start hidden and appear only when their
        // requests return data.
        mRefreshHeadeAndFooterGridView = (PullToRefreshHeadeAndFooterGridView) findViewById(R.id.refresh_header_gridview);
        mRefreshHeadeAndFooterGridView.setScrollLoadEnabled(true);
        mHeaderAndFooterGridView = mRefreshHeadeAndFooterGridView.getRefreshableView();
        // One column, so the grid lays out like a list.
        mHeaderAndFooterGridView.setNumColumns(1);
        mHeaderAndFooterGridView.setSelector(R.color.transparent);
        mHeaderAndFooterGridView.setCacheColorHint(0);
        itemUserCenterView = new ItemUserCenterView(mContext, mRequest, true);
        ivBack = (ImageView) itemUserCenterView.findViewById(R.id.iv_back);
        mHeaderAndFooterGridView.addHeaderView(itemUserCenterView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rankView = new RankView(mContext);
        mHeaderAndFooterGridView.addHeaderView(rankView);
        ivRankThree = (ImageView) rankView.findViewById(R.id.iv_rank_three);
        viewLine = rankView.findViewById(R.id.rank_line);
        ivRankTwo = (ImageView) rankView.findViewById(R.id.iv_rank_two);
        ivRankOne = (ImageView) rankView.findViewById(R.id.iv_rank_one);
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContributeAnchorActivity.actives(mContext, uid);
            }
        });
        itemLiveView = new ItemLiveView(mContext);
        ivLive =  (ImageView) itemLiveView.findViewById(R.id.iv_person_live);
        mHeaderAndFooterGridView.addHeaderView(itemLiveView);
        ivLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMobileLiveWatchActivity.active(mContext,liveList);
            }
        });
        mItemAlbumView = new ItemAlbumView(mContext);
        mItemAlbumView.setVisibility(View.GONE);
        mHeaderAndFooterGridView.addHeaderView(mItemAlbumView);
        mTitleView = new HeaderTitleView(mContext);
        mTitleView.setVisibility(View.GONE);
        mTitleView.setEmptyDrawable();
        mHeaderAndFooterGridView.addHeaderView(mTitleView);
        mAdapter = new AnotherUserCenterAdapter(mContext, mRequest);
        mHeaderAndFooterGridView.setAdapter(mAdapter);


        // Pull-down restarts the whole chain from page 0, while pull-up fetches more videos only,
        // never the profile, rank or albums.
        mRefreshHeadeAndFooterGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        pageIndex = 0;
                        getUserInfo();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        // With a last page of 20 videos, 20/2 = 10 so page pageIndex+1 is
                        // requested; with 15, 15/2 = 7, so the indicator closes and a no-more-data
                        // toast shows.
                        boolean hasMoreData = hasMoreData();
                        if (hasMoreData) {
                            pageIndex++;
                            getVideos();
                        } else {
                            loadFinished();
                            ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                        }
                        // Set in both branches so the grid footer reflects whether more can load.
                        mRefreshHeadeAndFooterGridView.setHasMoreData(hasMoreData);
                    }
                });

        // Starts the first refresh without a user gesture, so the load chain runs as soon as the
        // page opens.
        mRefreshHeadeAndFooterGridView.doPullRefreshing(true, 200);
    }


    private void getUserInfo() {
        // On success this replaces mUser and rebuilds liveList; on failure it toasts but still
        // calls getRankData, so the rest of the page loads anyway.
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    mUser = result.getResult_data();
                    liveList = new LiveList();
                    liveList.setImage_url(mUser.getImage_url());
                    liveList.setVideo_url(mUser.getVideo_url());
                    liveList.setShop_id(mUser.getShop_id());
                    liveList.setUid(mUser.getUid());
                    liveList.setShop_name(mUser.getName());
                    // Only an is_push value of "1" shows the live header; without it the rank
                    // divider line is shown instead.
                    if(mUser.getIs_push().equals("1")){
                        itemLiveView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                        ImageUtils.getImageLoader().displayImage(mUser.getImage_url(), ivLive);
                        itemLiveView.setLiveData(mUser);
                    }else{
                        itemLiveView.setVisibility(View.GONE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                    itemUserCenterView.setData(mUser, false);
                    // States 1 and 4 both count as followed: the text reads as followed and the
                    // add button hides; any other value shows the add button.
                    final int focusState = StringUtils.toInt(mUser.getFocus_state());
                    mWithFousBtn.changeState(focusState);
                    if (focusState == 1 || focusState == 4) {
                        mFousStatusTv.setText("已关注");
                        mWithFousBtn.setVisibility(View.GONE);
                    } else {
                        mFousStatusTv.setText("关注");
                        mWithFousBtn.setVisibility(View.VISIBLE);
                        mWithFousBtn.setImageResource(R.drawable.add_follow);

                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
                getRankData();
            }
        });
    }

    private void getAlbums() {
        // Uses the shared pageIndex, which is 0 after a pull-down; the album header appears only
        // for a non-empty list, and an empty list or error leaves it as it was.
        mRequest.loadAlbumList(uid, pageIndex, 3, new ResultCallback<AlbumListResult>() {
            @Override
            public void onCallback(AlbumListResult result) {
                if (result.isSuccess()) {
                    ArrayList<AlbumInfo> albumInfos = result.getResult_data();
                    if (albumInfos != null && albumInfos.size() > 0) {
                        mItemAlbumView.setVisibility(View.VISIBLE);
                        mItemAlbumView.createView(albumInfos, uid);
                        // The title count comes from mUser's a_count, falling back to "0" when
                        // mUser or the count is missing.
                        String a_count = mUser == null ? "0" : mUser.getA_count();
                        mItemAlbumView.setTitle("相册 " + (TextUtils.isEmpty(a_count) ? "0" : a_count));
                    }
                } else if (!result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
                getVideos();
            }
        });
    }


    private void getVideos() {
        mRequest.getCloudVideo(uid, pageIndex, offset, new ResultCallback<CloudVideoResultList>() {
            @Override
            public void onCallback(CloudVideoResultList result) {
                // Runs first so the refresh indicator closes on every outcome.
                loadFinished();
                // A failed later page undoes the pull-up's increment so the next pull-up asks for
                // the same page: failing page 2 leaves pageIndex at 1, and the next pull-up
                // requests 2 again.
                if (!result.isSuccess() && pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        // An empty first page swaps the grid's adapter for NoDataAdapter; the next
                        // non-empty first page attaches mAdapter again. mVideoCount is reset so
                        // paging stops.
                        mVideoCount = 0;
                        if (pageIndex == 0) {
                            mHeaderAndFooterGridView.setAdapter(new NoDataAdapter(mContext, R.string.no_more_data));
                        }
                    } else {
                        ArrayList<User> cloudVideos = result.getResult_data();
                        mVideoCount = cloudVideos.size();
                        // On the first page the title shows v_count (or "0"), mAdapter is
                        // reattached in case NoDataAdapter was set, and the rows are replaced;
                        // later pages are appended.
                        if (pageIndex == 0) {
                            mTitleView.setVisibility(View.VISIBLE);
                            String v_count = mUser == null ? null : mUser.getV_count();
                            v_count = TextUtils.isEmpty(v_count) ? "0" : v_count;
                            mTitleView.setTitle("视频 " + v_count);
                            mHeaderAndFooterGridView.setAdapter(mAdapter);
                            mAdapter.changeData(cloudVideos);
                        } else {
                            mAdapter.addData(cloudVideos);
                        }
                    }
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private boolean hasMoreData() {
        // Integer division: a last page of 20, the page size, gives 10 and true; 19 gives 9 and
        // false, as does 0 after an empty page.
        return mVideoCount / 2 == 10;
    }


    /**
     * Closes both the pull-down and pull-up indicators, whichever is active; called from the rank
     * and video callbacks and when pull-up has nothing to load.
     */
    private void loadFinished() {
        mRefreshHeadeAndFooterGridView.onPullDownRefreshComplete();
        mRefreshHeadeAndFooterGridView.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The follow button and its text start the same toggle; the letter button needs mUser, so
        // it does nothing before a profile is available.
        if (v == mWithFousBtn || v == mFousStatusTv) {
            focus(mWithFousBtn, mFousStatusTv);
        } else if (v == llLetter && mUser != null) {
            // Builds the chat partner from the loaded profile, with the nick filling both username
            // and nick.
            XmppUser xmppUser = new XmppUser();
            xmppUser.setUid(mUser.getUid());
            xmppUser.setUsername(mUser.getNick());
            xmppUser.setNick(mUser.getNick());
            xmppUser.setHeadimg(mUser.getHead_image_url());
            PersonalLetterActivity.active(mContext, xmppUser);
        }
    }

    /**
     * Does nothing when no user is logged in or mUser is not loaded. Reads mUser's focus state, so the profile must
     * already be loaded. A followed user gets a confirm dialog before cancleFollow; otherwise
     * addFollow runs at once. The wait dialog is hidden in the shared callback whatever the
     * result.
     */
    private void focus(final WithFousButton v, final TextView fousTv) {
        final User mLoginUser = Controller.getInstance(mContext).getUser();
        if (mLoginUser != null && mUser != null) {
            final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {
                @Override
                public void onCallback(FocusStateResultList result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        FocusState focusState = result.getResult_data();
                        String focus_state = focusState.getFocus_state();
                        // The new state is written back into mUser so the next tap chooses between
                        // follow and unfollow from it.
                        if (mUser != null) {
                            mUser.setFocus_state(focus_state);
                        }
                        int status = StringUtils.toInt(focus_state);
                        v.changeState(status);
                        if (status == 1 || status == 4) {
                            fousTv.setText("已关注");
                            mWithFousBtn.setVisibility(View.GONE);
                        } else {
                            fousTv.setText("关注");
                            mWithFousBtn.setVisibility(View.VISIBLE);
                            mWithFousBtn.setImageResource(R.drawable.add_follow);
                        }
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            };
            // The choice reads mUser's stored state rather than the button, so it follows whatever
            // the last profile or follow response set.
            final int status = StringUtils.toInt(mUser.getFocus_state());
            if (status == 1 || status == 4) {
                YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                        .setCancelable(true).setTitle("提示").setContent("确定要取消关注么？").setConfirmListener(

                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showWaitDialog();
                                        mRequest.cancleFollow(mUser.getUid(), focusCallback);
                                    }
                                }).create();
                final Dialog mConfirmDialog= create.createDialog(mContext, v, false);
                mConfirmDialog.show();
            } else {
                showWaitDialog();
                mRequest.addFollow(mUser.getUid(), focusCallback);
            }
        }
    }
    public void getRankData() {
        mRequest.GetHouseContributionList(uid,0,4,0,new ResultCallback<RankResultList>() {
            @Override
            public void onCallback(RankResultList result) {
                // Closes the indicator as soon as the rank returns, before albums and videos;
                // getVideos closes it again later.
                loadFinished();
                if (result.isSuccess()) {
                    // An empty result hides the whole rank header.
                    if (result.isEmpty()) {
                        rankView.setVisibility(View.GONE);
                    } else {
                        rankView.setVisibility(View.VISIBLE);
                        mRanks = result.getResult_data();
                        // Fills up to three avatar slots from the first three entries in list
                        // order; with two entries slot three is not touched and keeps any earlier
                        // image.
                        if(mRanks.size()>0){
                            ImageUtils.getImageLoader().displayImage(mRanks.get(0).getHead_image_url(), ivRankOne);
                            if(mRanks.size()>1){
                                ImageUtils.getImageLoader().displayImage(mRanks.get(0).getHead_image_url(), ivRankOne);
                                ImageUtils.getImageLoader().displayImage(mRanks.get(1).getHead_image_url(), ivRankTwo);
                            }
                            if(mRanks.size()>2){
                                ImageUtils.getImageLoader().displayImage(mRanks.get(0).getHead_image_url(), ivRankOne);
                                ImageUtils.getImageLoader().displayImage(mRanks.get(1).getHead_image_url(), ivRankTwo);
                                ImageUtils.getImageLoader().displayImage(mRanks.get(2).getHead_image_url(), ivRankThree);
                            }
                        }

                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
                // The album is loaded from here, not from getUserInfo, so it waits for the rank
                // request to return; the album then loads the videos.
                getAlbums();
            }
        });
    }
}
