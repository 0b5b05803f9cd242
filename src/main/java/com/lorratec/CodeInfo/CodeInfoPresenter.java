/*
 * The constructor hands itself to the view, start only sets the view up, and loadVersion reads the
 * version name through the held context and passes it to showVersion.
 */
package com.lorratec.CodeInfo;

import android.content.Context;

import com.lorratec.tools.AndroidUtils;

/**
 * Shows the app's version name.
 */
public class CodeInfoPresenter implements CodeInfoContract.CodeInfoResult {

    private Context context;
    private CodeInfoContract.CodeInfoView view;

    public CodeInfoPresenter(Context context, CodeInfoContract.CodeInfoView view) {
        this.context = context;
        this.view = view;
        view.showResult(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initData();
    }

    @Override
    public void loadVersion() {
        view.showVersion(AndroidUtils.getAppVersionName(context));
    }
}
