/*
 * Contract for the shop summary screen: the presenter fills the view with location, intro url,
 * owner id, follow state and a distance text.
 */
package com.lorratec.LiveAndWatch.BusinessSummary;

/**
 * A shop's summary: name, address and distance, follow state and its detail page.
 */
public interface BusinessSummaryContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void initViews();

        void bindListeners();

        void showMessageRes(int resId);

        void showMessage(String message);

        void showContent();

        void showFollowButton();

        /**
         * isFollow is 1 or 0 and isFollowed is the matching boolean; a failed follow or unfollow
         * sends back the previous state.
         */
        void setFollowChecked(int isFollow, boolean isFollowed);

        void setAddress(String distance);

        /**
         * detailUrl is null when the intro request fails.
         */
        void setShopInfo(double latitude, double longitude, String detailUrl, String businessId, int followState, String location);
    }

    interface Presenter {
        void start();
    }
}
