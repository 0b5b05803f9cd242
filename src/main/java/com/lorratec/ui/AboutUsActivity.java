/*
 * Screen showing the app version with a back button. onCreate inflates the layout and then runs
 * initView, initListener and initData in that order. The views must be found before the listener
 * and the text are set on them. Clicks other than back go to BaseActivity's onClick.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;

public class AboutUsActivity extends BaseActivity {
    private ImageView mIvBack;
    /**
     * Shows the version name formatted through the common_current_version string resource.
     */
    private TextView mTvBBVersion;//版本描述

    public static void active(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        setBarTitle(getString(R.string.about_us));
        // Hides the right-side title of the shared title bar, because this screen has no action
        // there.
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        mTvBBVersion = (TextView) findViewById(R.id.tv_bb_version);

    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
    }

    private void initData() {
        mTvBBVersion.setText(getString(R.string.common_current_version, AndroidUtils
                .getAppVersionName(mContext)));
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else {
            // Other clicks fall through to BaseActivity's default handling.
            super.onClick(v);
        }
    }
}
