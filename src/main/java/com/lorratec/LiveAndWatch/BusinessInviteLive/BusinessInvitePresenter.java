/*
 * Runs an invited anchor's live for a shop, with two separate paths. loadBusinessDetail and
 * loadCameraList pick what the player shows, and loadShopInfo fetches a push token and then starts
 * the live. A successful start sets live and posts poll to the main-thread handler. Each poll
 * posts itself again a minute later until the server reports the house not live or release runs.
 * live and released are shared by the request callbacks and release, so a start that completes
 * after release is ended at once.
 */
package com.lorratec.LiveAndWatch.BusinessInviteLive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.rs.PushTokenResult;
import com.lorratec.model.User;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessCameraListResult;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.http.BusinessDetailResult;
import com.lorratec.tools.StringUtils;

import java.util.ArrayList;

/**
 * Registers the invited anchor's live for the shop (the invite flag set), plays the shop's own
 * live or first camera, and polls the anchor's house once a minute: a live the server ended
 * closes the screen. Releasing ends the live on the server.
 */
public class BusinessInvitePresenter {
    /**
     * Sent to startLive as strings, in this order: the no-notice flag, then the invite marker.
     */
    private static final String NO_NOTICE = "0", INVITED = "1";
    /**
     * The type code release passes to endLive.
     */
    private static final int LIVE_WITH_VIDEO = 0;
    /**
     * Delay between house polls, in ms: 60 × 1000 = 60000.
     */
    private static final long MINUTE = 60 * 1000;

    private final Context context;
    private final BusinessInviteContract.BusinessInviteView view;
    private final User user;
    private final Request apiClient;
    /**
     * Bound to the main looper, so poll and its re-posts run on the UI thread; release clears
     * everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * live is true from a successful start until release runs or a poll finds the house ended.
     * released is set by release and cleared by start; it lets a start that lands after release
     * end itself.
     */
    private boolean live, released;

    public BusinessInvitePresenter(Context context, BusinessInviteContract.BusinessInviteView view, User user, Request apiClient) {
        this.context = context;
        this.view = view;
        this.user = user;
        this.apiClient = apiClient;
    }

    public void start() {
        // Cleared so that a presenter released earlier can start a live again.
        released = false;
        view.initViews();
        view.bindListeners();
        view.prepareLiveParams();
        view.loadBusinessData();
        view.loadShopInfo();
    }

    public void loadBusinessDetail(String shopId) {
        apiClient.getBusinessDetail(shopId, new ResultCallback<BusinessDetailResult>() {
            @Override
            public void onCallback(BusinessDetailResult result) {
                // Network errors go to the view's own handler, other failures show the server
                // message, and nothing is played on either.
                if (result.isNetworkErr()) {
                    view.onNetUnavailable();
                } else if (!result.isSuccess()) {
                    view.showToastText(result.getMsg(context));
                } else {
                    BusinessDetail detail = result.getResult_data();
                    view.onDetailLoaded(detail);
                    // The shop's own mobile live first, then its first camera.
                    BusinessCamera camera = detail.getMobile_live();
                    if (camera == null && detail.getCamera_list() != null && !detail.getCamera_list().isEmpty()) {
                        camera = detail.getCamera_list().get(0);
                    }
                    // Controls are locked before the url check, so they stay locked even when
                    // nothing can be played.
                    view.setControlsLocked(true);
                    // A missing camera, or one with an empty url, shows the business_live_complete
                    // tip and leaves the player untouched.
                    if (camera == null || TextUtils.isEmpty(camera.getVideo_url())) {
                        view.showErrorTip(R.string.business_live_complete);
                        return;
                    }
                    view.setCurrentCamera(camera.getVideo_url(), camera);
                    view.showLoading();
                    view.onPlayStateChanged(1, 1);
                }
            }
        });
    }

    public void loadCameraList(String shopId) {
        apiClient.getBusinessCameraList(shopId, new ResultCallback<BusinessCameraListResult>() {
            @Override
            public void onCallback(BusinessCameraListResult result) {
                // Failures are dropped silently; a null list reaches the view as an empty list, so
                // the view always gets a non-null list.
                if (result.isSuccess()) {
                    view.onCameraListLoaded(result.getResult_data() == null ? new ArrayList<BusinessCamera>() : result.getResult_data());
                }
            }
        });
    }

    /** Takes a push token, then starts the live into the shop as an invited one. */
    public void loadShopInfo(final String shopId) {
        // The token is requested for the logged-in user's uid, and the live starts only once it
        // arrives.
        apiClient.loadPushToken(user.getUid(), new ResultCallback<PushTokenResult>() {
            @Override
            public void onCallback(PushTokenResult result) {
                if (result.isSuccess()) {
                    // The cdn field of the token result becomes the push target handed to
                    // startLive.
                    startLive(result.getResult_data().getCdn(), shopId);
                } else {
                    showError(result.isNetworkErr(), result.getMsg(context));
                }
            }
        });
    }

    private void startLive(String cdn, String shopId) {
        // On failure live stays false and no poll is scheduled.
        apiClient.startLive(cdn, shopId, NO_NOTICE, INVITED, new ResultCallback<XmppConfigResult>() {
            @Override
            public void onCallback(XmppConfigResult result) {
                if (result.isSuccess()) {
                    live = true;
                    // release ran while this request was pending; with live now true, calling
                    // release again clears the handler and ends this live on the server.
                    if (released) {
                        release();
                        return;
                    }
                    // The first poll runs one minute after the live starts.
                    handler.postDelayed(poll, MINUTE);
                } else {
                    showError(result.isNetworkErr(), result.getMsg(context));
                }
            }
        });
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Asks for the anchor's own house, with an empty second argument.
            apiClient.loadHouseInfo(user.getUid(), "", new ResultCallback<HouseInfoResult>() {
                @Override
                public void onCallback(HouseInfoResult result) {
                    // A reply that arrives after release, or after the live ended, is dropped and
                    // does not post again.
                    if (!live) return;
                    // Only a successful reply whose is_live reads as 0 closes the screen. live is
                    // cleared first, so a later release sends no endLive.
                    if (result.isSuccess() && result.getResult_data() != null && StringUtils.toInt(result.getResult_data().getIs_live()) == 0) {
                        live = false;
                        view.onExit();
                    } else {
                        // Failures, missing data or any other is_live keep the polling going: a
                        // network error now, for example, is retried 60000 ms later.
                        handler.postDelayed(poll, MINUTE);
                    }
                }
            });
        }
    };

    /**
     * A network failure shows a fixed resource string instead of msg.
     */
    private void showError(boolean network, String msg) {
        if (network) {
            view.showToastRes(R.string.not_active_network);
        } else {
            view.showToastText(msg);
        }
    }

    public void release() {
        released = true;
        // A null token removes every pending poll posted to this handler.
        handler.removeCallbacksAndMessages(null);
        if (live) {
            // Cleared before endLive, so a second release or a late poll reply does nothing; the
            // end request's result is ignored.
            live = false;
            apiClient.endLive(user.getUid(), LIVE_WITH_VIDEO, new ResultCallback<EndLiveAfterInfoResult>() {
                @Override
                public void onCallback(EndLiveAfterInfoResult result) {
                }
            });
        }
    }
}
