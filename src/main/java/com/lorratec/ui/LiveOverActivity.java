/*
 * Shows the end-of-broadcast summary. For the anchor it shows audience, income and duration from
 * an EndLiveAfterInfo; for a viewer it shows only the audience count. The two actives methods set
 * IS_FROM_ANCHOR, which onCreate reads first to choose which extra to load, before initView,
 * initListener and initData run in that order. The share section is hidden; tapping a share icon
 * only moves the selected state among the icons, and the home button closes the screen.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.EndLiveAfterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播结束界面
 */
public class LiveOverActivity extends BaseActivity {
    private static final String EXTRA_END_LIVE_INFO = "end_live_info";
    private static final String IS_FROM_ANCHOR = "is_from_anchor";
    private static final String AUDIENCE_NUM = "audience_num";

    private TextView mTvEndLiveTips;
    private TextView mTvAudienceNum;
    private LinearLayout mLlSalary;
    private TextView mTvSalaryNum;
    private LinearLayout mLlLiveTime;
    private TextView mTvLiveTime;

    private ImageView mIvLiveQQShare;
    private ImageView mIvLiveQQZoneShare;
    private ImageView mIvLiveWeChatShare;
    private ImageView mIvLiveWeChatCircleShare;
    private ImageView mIvLiveSinaWeiboShare;
    /**
     * The five share icons, filled in by initView; onClick uses membership in this list to route a
     * click to goToShare.
     */
    private List<ImageView> mImgShares;

    private Button mBtnBackHome;

    private EndLiveAfterInfo mInfo;
    private String mAudienceNum;
    private boolean isFromAnchor;

    public static void actives(Context context, EndLiveAfterInfo info) {
        Intent intent = new Intent(context, LiveOverActivity.class);
        intent.putExtra(EXTRA_END_LIVE_INFO, info);
        intent.putExtra(IS_FROM_ANCHOR, true);
        context.startActivity(intent);
    }

    public static void actives(Context context, String audienceNum) {
        Intent intent = new Intent(context, LiveOverActivity.class);
        intent.putExtra(AUDIENCE_NUM, audienceNum);
        intent.putExtra(IS_FROM_ANCHOR, false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_over);
        // The flag defaults to false, so an intent started without it is treated as a viewer's.
        isFromAnchor = getIntent().getBooleanExtra(IS_FROM_ANCHOR, false);
        if (isFromAnchor) {
            mInfo = (EndLiveAfterInfo) getIntent().getSerializableExtra(EXTRA_END_LIVE_INFO);
        } else {
            mAudienceNum = getIntent().getStringExtra(AUDIENCE_NUM);
        }
        // The list is created before initView, which adds the icons to it.
        mImgShares = new ArrayList<ImageView>();

        initView();
        initListener();
        initData();

    }

    private void initView() {
        mTvEndLiveTips = findViewById(R.id.tv_end_tips);
        mTvEndLiveTips.setVisibility(View.GONE);
        mTvAudienceNum = findViewById(R.id.tv_audience_num);
        mLlSalary = findViewById(R.id.ll_salary);
        mTvSalaryNum = findViewById(R.id.tv_salary_num);
        mLlLiveTime = findViewById(R.id.ll_live_time);
        mTvLiveTime = findViewById(R.id.tv_live_time);
        // For viewers, the income and duration rows are INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (!isFromAnchor) {
            mLlSalary.setVisibility(View.INVISIBLE);
            mLlLiveTime.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_live_with_share).setVisibility(View.GONE);
        mIvLiveQQShare = findViewById(R.id.iv_qq_share);
        mIvLiveQQZoneShare = findViewById(R.id.iv_qq_zone_share);
        mIvLiveWeChatShare = findViewById(R.id.iv_wechat_share);
        mIvLiveWeChatCircleShare = findViewById(R.id.iv_wechat_circle_share);
        mIvLiveSinaWeiboShare = findViewById(R.id.iv_sina_weibo_share);
        mImgShares.add(mIvLiveQQShare);
        mImgShares.add(mIvLiveQQZoneShare);
        mImgShares.add(mIvLiveWeChatShare);
        mImgShares.add(mIvLiveWeChatCircleShare);
        mImgShares.add(mIvLiveSinaWeiboShare);

        mBtnBackHome = findViewById(R.id.btn_back_to_home);
    }

    private void initListener() {
        mIvLiveQQShare.setOnClickListener(this);
        mIvLiveQQZoneShare.setOnClickListener(this);
        mIvLiveWeChatShare.setOnClickListener(this);
        mIvLiveWeChatCircleShare.setOnClickListener(this);
        mIvLiveSinaWeiboShare.setOnClickListener(this);

        mBtnBackHome.setOnClickListener(this);
    }

    private void initData() {
        // The anchor's stats come from mInfo; a viewer gets only the audience count.
        if(mInfo != null || !isFromAnchor) {
            if(isFromAnchor) {
                mTvAudienceNum.setText(mInfo.getViewer());
                // An empty coupon value shows as "0".
                mTvSalaryNum.setText(TextUtils.isEmpty(mInfo.getCoupon()) ? "0" : mInfo.getCoupon());
                // The duration text is turned into colon-separated form: "1小时20分钟5秒钟" becomes
                // "1:20分钟5秒钟", then "1:20:5秒钟", then "1:20:5".
                mTvLiveTime.setText(mInfo.getDuration().replace("小时", ":").replace("分钟", ":").replace("秒钟", ""));
            } else {
                mTvAudienceNum.setText(mAudienceNum);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The home button and the share icons are handled here; any other view falls back to
        // BaseActivity's onClick.
        if (v == mBtnBackHome) {
            finish();
        } else if(mImgShares.contains(v)) {
            goToShare(v);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Exactly the clicked icon ends up selected, and every other icon in mImgShares is deselected.
     */
    private void goToShare(View v) {
        for(ImageView view : mImgShares) {
            if(view == v) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}
