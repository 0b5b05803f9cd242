/*
 * Declares the profile edit screen: View2 shows the loaded user, a loading toggle, the
 * save-finished state and toasts, and ViewState starts loading and saves the edited fields, with
 * age given as text.
 */
package com.lorratec.User.EditUserInfo;

import com.lorratec.model.User;

public interface EditUserInfoContract {

    interface View2 {
        void onStateChanged(ViewState viewState);

        void initViews();

        void initListeners();

        void showUserInfo(User user);

        void showLoading();

        void onSaveFinished();

        void showToast(int resId);

        void showToastText(String text);
    }

    interface ViewState {
        void start();

        void saveUserInfo(String headImageUrl, String nick, int gender, String age, String profession, String sign);
    }
}
