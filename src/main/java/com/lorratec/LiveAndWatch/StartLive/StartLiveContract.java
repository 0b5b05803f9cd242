/*
 * Contract between the pre-live screen and its presenter. The presenter checks the title and,
 * depending on the button pressed, asks the view to start the live or to share first. startLive
 * then saves the title on the server, opens the live screen and reports success or failure back.
 */
package com.lorratec.LiveAndWatch.StartLive;

import com.lorratec.model.AnchorHouseInfo;

public interface StartLiveContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void initViews();

        void bindListeners();

        void showAnchorInfo(AnchorHouseInfo anchorHouseInfo);

        void showMessageRes(int resId);

        void showMessage(String message);

        void startShareLive();

        void startLive();

        void trackShareClick(int selectedShareIndex);

        void releaseCamera();

        /**
         * Receives a ready-made message: either the network text or the server's.
         */
        void onStartLiveFailed(String msg);

        void onStartLiveSuccess();
    }

    interface Presenter {
        void start();

        void share(String imageUrl, int shareIndex, boolean isBusiness, String shopName, String shareUrl);

        void startLive(String title, boolean isBusiness, String shopId, String shopName);

        void chooseShop(String shopId, int requestCode);

        /**
         * Once the title passes, fromStartButton picks view.startLive when true and
         * view.startShareLive otherwise.
         */
        void prepareLive(String title, String shopId, boolean fromStartButton, boolean isBusiness);
    }
}
