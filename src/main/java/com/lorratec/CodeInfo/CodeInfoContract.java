/*
 * Pairs a version-info screen with its presenter, which hands itself over through showResult and
 * then drives the view.
 */
package com.lorratec.CodeInfo;

public interface CodeInfoContract {

    interface CodeInfoView {
        void showResult(CodeInfoResult result);

        void initViews();

        void initData();

        void showVersion(String version);

        void showToast(int resId);

        void showToastMessage(String message);
    }

    interface CodeInfoResult {
        void start();

        void loadVersion();
    }
}
