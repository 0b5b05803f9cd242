/*
 * Shows another user's homepage layout with profile fields and wires three click targets: back,
 * the live room block and the follow button. initView looks up each view once and then registers
 * the clicks. onClick dispatches by view id after BaseActivity's own handling.
 */
package com.lorratec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

/**
 * 功能介绍：别人的个人主页
 */
public class PersonalHomepageActivity extends BaseActivity {

    //返回
    private LinearLayout llBack;

    //头像
    private CircleImageView userHead;

    //昵称
    private TextView tvNick;

    //关注数
    private TextView tvFollow;
    //粉丝数
    private TextView tvFans;

    //关注按钮
    private TextView btnFollow;

    //直播房间布局
    private RelativeLayout rlLive;

    //店铺名称
    private TextView tvShopName;

    //bb卡
    private TextView tvBbCard;

    //性别
    private TextView tvSex;

    //年龄
    private TextView tvAge;

    //职业
    private TextView tvOccupatio;

    //个性标签
    private TextView tvSign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        userHead= (CircleImageView) getViewById(R.id.circle_user_head);
        tvNick= (TextView) getViewById(R.id.tv_nick);
        tvFollow= (TextView) getViewById(R.id.tv_follow_num);
        tvFans= (TextView) getViewById(R.id.tv_fans_num);
        btnFollow= (TextView) getViewById(R.id.btn_follow);
        rlLive= (RelativeLayout) getViewById(R.id.rl_homepage_live);
        tvShopName= (TextView) getViewById(R.id.shop_name);
        tvBbCard= (TextView) getViewById(R.id.tv_bb_card);
        tvSex= (TextView) getViewById(R.id.tv_sex);
        tvAge= (TextView) getViewById(R.id.tv_age);
        tvOccupatio= (TextView) getViewById(R.id.tv_occupation);
        tvSign= (TextView) getViewById(R.id.tv_sign);
        llBack= (LinearLayout) getViewById(R.id.ll_back);

        setOnClick();
    }

    /**
     * 设置点击事件
     */
    private void setOnClick() {
        // All three share the activity as listener, and onClick tells them apart by id.
        llBack.setOnClickListener(this);
        rlLive.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids not listed fall through and do nothing beyond the base handling.
        switch (v.getId()){
            case R.id.btn_follow:
                // A toast is the only action taken for the follow button here.
                Toast.makeText(mContext, "等待接口调用", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_back:
                // Back behaves like the system back key.
                onBackPressed();
                break;
            case R.id.rl_homepage_live:
                // Opens the live info screen without passing any user data.
                LiveInfoActivity.active(mContext);
                break;
        }

    }
}
