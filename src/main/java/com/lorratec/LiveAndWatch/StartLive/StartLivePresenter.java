/*
 * Drives the screen before a live: loads the anchor's stored house info, checks the title, shares,
 * opens a shop picker, and finally saves the title and opens the live screen. The presenter
 * registers itself with the view in the constructor, so the view already holds it when start runs.
 * prepareLive only checks the title and hands control back to the view; the server update and the
 * screen switch both happen in startLive.
 */
package com.lorratec.LiveAndWatch.StartLive;

import android.app.Activity;
import android.text.TextUtils;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AnchorHouseInfoResult;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.User;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.BusinessMobileLiveActivity2;
import com.lorratec.ui.NearActivity;
import com.lorratec.ui.UserMobileLiveActivity2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Before going live: loads the last room info, checks the title, shares, picks a shop, saves the
 * title and opens the anchor's live screen.
 */
public class StartLivePresenter implements StartLiveContract.Presenter {

    private Activity activity;
    private User user;
    private StartLiveContract.View2 view;
    private Request request;

    public StartLivePresenter(Activity activity, User user, StartLiveContract.View2 view, Request request) {
        this.activity = activity;
        this.user = user;
        this.view = view;
        this.request = request;
        // Runs before start, so view callbacks can use the presenter at once.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.bindListeners();
        request.getAnchorHouse(user.getUid(), new ResultCallback<AnchorHouseInfoResult>() {
            @Override
            public void onCallback(AnchorHouseInfoResult result) {
                // Three outcomes: the house data, the fixed network message, or the server's
                // message.
                if (result.isSuccess()) {
                    view.showAnchorInfo(result.getResult_data());
                } else if (result.isNetworkErr()) {
                    view.showMessageRes(R.string.not_active_network);
                } else {
                    view.showMessage(result.getMsg(activity));
                }
            }
        });
    }

    @Override
    public void prepareLive(String title, String shopId, boolean fromStartButton, boolean isBusiness) {
        // title must be non-null; a title of spaces only counts as empty.
        if (TextUtils.isEmpty(title.trim())) {
            view.showMessage("请输入房间标题");
        } else if (StringUtils.calcTextSize(title) > 50) {
            view.showMessage("房间标题长度不能超过50个字符");
        } else if (fromStartButton) {
            view.startLive();
        } else {
            view.startShareLive();
        }
    }

    @Override
    public void share(String imageUrl, int shareIndex, boolean isBusiness, String shopName, String shareUrl) {
        // The click is tracked before sharing starts, whatever the outcome.
        view.trackShareClick(shareIndex);
        String title;
        String content;
        if (isBusiness) {
            title = activity.getString(R.string.share_business_living_title);
            // The business text takes only the nick; the user text also names the shop.
            content = activity.getString(R.string.share_business_living_content, user.getNick());
        } else {
            title = activity.getString(R.string.share_user_living_title);
            content = activity.getString(R.string.share_user_living_content, user.getNick(), shopName);
        }
        // Both listener callbacks are empty, so share results are not reported.
        ShareUtils.shareWithMedia(activity, title, content, imageUrl, shareUrl, shareIndex, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            }
        });
    }

    @Override
    public void chooseShop(String shopId, int requestCode) {
        NearActivity.actives(activity, shopId, requestCode);
    }

    @Override
    public void startLive(final String title, final boolean isBusiness, final String shopId, final String shopName) {
        // Saves the title with "1" as the fourth argument and nulls elsewhere; no screen opens
        // until the server accepts it.
        request.updateAnchorHouse(user.getUid(), title, null, "1", null, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    // The title is stored locally only after the server update succeeds.
                    SpUtils.setLiveImgTitle(title);
                    if (isBusiness) {
                        BusinessMobileLiveActivity2.active(activity);
                    } else {
                        UserMobileLiveActivity2.active(activity, shopId, shopName);
                    }
                    // Reported after the live screen has been launched.
                    view.onStartLiveSuccess();
                } else if (result.isNetworkErr()) {
                    view.onStartLiveFailed(activity.getString(R.string.not_active_network));
                } else {
                    view.onStartLiveFailed(result.getMsg(activity));
                }
            }
        });
    }
}
