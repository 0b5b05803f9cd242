/*
 * Declares what an invited anchor's shop live screen must offer its presenter: setup calls, data
 * loading, camera switching, play and network state, exit, and handling of the more dialog's
 * entries. Loaded data comes back through onDetailLoaded and onCameraListLoaded. setCurrentCamera
 * pairs a play URL with the camera it belongs to.
 */
package com.lorratec.LiveAndWatch.BusinessInviteLive;

import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessDetail;

import java.util.List;

/** An invited anchor's live in a shop: what BusinessInviteLiveActivity shows and what its presenter asks of it. */
public interface BusinessInviteContract {

    /** The entries of the invited anchor's more dialog. */
    enum InviteAction { INVITE, MANAGE, REPORT }

    interface BusinessInviteView {
        void initViews();

        void bindListeners();

        void prepareLiveParams();

        void initPlayer();

        void showLoading();

        void loadBusinessData();

        void loadShopInfo();

        void onDetailLoaded(BusinessDetail detail);

        void onCameraListLoaded(List<BusinessCamera> cameraList);

        /**
         * The URL to play is passed together with the camera it belongs to.
         */
        void setCurrentCamera(String playUrl, BusinessCamera camera);

        void setControlsLocked(boolean locked);

        void onPlayStateChanged(int netAvailable, int netVideo);

        void showErrorTip(int resId);

        void onMobileNetChanged(boolean mobile);

        void onNetUnavailable();

        void onExit();

        /**
         * Receives whichever InviteAction entry was picked in the more dialog.
         */
        void onOptionSelected(InviteAction action);

        void rotateCamera();

        void onShopEvent();

        void onInviteEvent();

        void onBuyEvent();

        void refreshInteraction();

        void showToastRes(int resId);

        void showToastText(String msg);
    }
}
