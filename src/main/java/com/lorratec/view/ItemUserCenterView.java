/*
 * Builds the profile header for either the signed-in user or someone else, choosing the layout in
 * createView from the isOther flag fixed at construction. setData then fills it from a User and
 * stores that user and the isMyself flag, which onClick reads to route each tap to messages,
 * settings, fan or follow lists, profile editing, live-room history, or a report/go-home dialog.
 * The viewer's own account is read once from the application singleton and decides the edit icon,
 * the 去过/播过 label and which history screen opens.
 */
package com.lorratec.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.UserCenterFragment;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.VerifiedAnchorResult;
import com.lorratec.model.User;
import com.lorratec.model.VerifiedAnchor;
import com.lorratec.tools.AddressUtils;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.BeenVideoActivity;
import com.lorratec.ui.BroadVideoActivity;
import com.lorratec.ui.MainActivity;
import com.lorratec.ui.MyMessageActivity;
import com.lorratec.ui.ReportActivity;
import com.lorratec.ui.SettingActivity;
import com.lorratec.ui.UserDataActivity;
import com.lorratec.ui.UserFocusOrFansListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户中心布局
 */
public class ItemUserCenterView extends RelativeLayout implements View.OnClickListener {
    /**
     * 头像回调函数
     */
    private HeadClickListener headListener;
    private CircleImageView mAvatar;// 头像相关
    private ImageView mMoreImg;
    private TextView mNickTv;// 用户昵称
    private TextView mFansTv, tvFollow;// 粉丝
    private TextView tvIdCard, tvSign, tvLiveNum, txv_other_momey;// id号码/签名/观看人次
    private ImageView mBackImg;
    private LinearLayout llLive, llt_fans, llt_focus;
    private ImageView iv_msg, ivSetting, ivEdit;// 设置图标， 编辑图标
    private RelativeLayout rlMessage;
    private TextView tvAge, tvSex, tvOccupation, tvBeen;
    private BGABadgeTextView imgv_mymessage;// 消息数
    private Bitmap mBitmap;
    private User mUser;
    private String mUrl;
    private Context mContext;
    private Request mRequest;
    private boolean mIsMyself;// 是否是自己，否就是他人
    /**
     * Fixed at construction; selects the inflated layout and makes the back image finish the
     * Activity instead of opening settings.
     */
    private boolean isOther;
    /**
     * The viewer's account, read once from DamiTVAPP in the constructor and kept for the life of
     * this view.
     */
    private final User loginUser;// 使用者

    /**
     * isOther and loginUser must be assigned before createView runs, because createView reads
     * both.
     */
    public ItemUserCenterView(Context context, Request request, boolean isOther) {
        super(context);
        mContext = context;
        this.mRequest = request;
        this.isOther = isOther;
        loginUser = DamiTVAPP.getInstance().getUser_2();
        createView();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * With isOther true only the shared views are looked up, so the own-profile fields (live
     * count, message row and badge, live row, edit icon, 去过 label) stay null; setData's
     * own-profile branch reads the badge and live count, so it needs the layout inflated with
     * isOther false.
     */
    public void createView() {
        if (isOther) {
            LayoutInflater.from(mContext).inflate(R.layout.item_user_center_other, this, true);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.item_user_center, this, true);
            ivSetting = (ImageView) findViewById(R.id.iv_setting);

            tvLiveNum = (TextView) findViewById(R.id.tv_live_num);
            rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
            imgv_mymessage = (BGABadgeTextView) findViewById(R.id.imgv_mymessage);
            llLive = (LinearLayout) findViewById(R.id.ll_live);
            // 设置角标
            imgv_mymessage.getBadgeViewHelper().setBadgeTextSizeSp(10);
            imgv_mymessage.showCirclePointBadge();
            // 角标背景色
            imgv_mymessage.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
            // 设置角标不允许拖动
            imgv_mymessage.getBadgeViewHelper().setDragable(false);
            // 角标文字与边界间距
            imgv_mymessage.getBadgeViewHelper().setBadgePaddingDp(4);
            ivEdit = (ImageView) findViewById(R.id.iv_edit);
            // Accounts whose is_shop is exactly "1" get no edit icon and no edit click handler;
            // any other value shows it.
            if (loginUser.getIs_shop().equals("1")) {
                ivEdit.setVisibility(View.GONE);
            } else {
                ivEdit.setVisibility(View.VISIBLE);
                ivEdit.setOnClickListener(this);
            }
            rlMessage.setOnClickListener(this);
            llLive.setOnClickListener(this);

            tvBeen = (TextView) findViewById(R.id.user_tv_been);
            // Here the value is parsed as a number: 0 reads 去过 and anything else 播过, so is_shop
            // "2" shows the edit icon and also 播过. onClick uses the same numeric test to pick the
            // history screen.
            if (StringUtils.toInt(loginUser.getIs_shop()) == 0) {
                tvBeen.setText("去过");
            } else {
                tvBeen.setText("播过");
            }
        }

        mMoreImg = (ImageView) findViewById(R.id.iv_more);
        mNickTv = (TextView) findViewById(R.id.tv_nick);
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        // The same view shows a back arrow for other users and a settings icon for oneself. A
        // click on it goes back for other users and opens settings for oneself.
        if (isOther)
            mBackImg.setImageResource(R.drawable.ic_back_other);
        else
            mBackImg.setImageResource(R.drawable.setting);

        mAvatar = (CircleImageView) findViewById(R.id.ic_avatar);
        mFansTv = (TextView) findViewById(R.id.tv_fans_num);
        tvFollow = (TextView) findViewById(R.id.tv_gz_num);
        tvIdCard = (TextView) findViewById(R.id.tv_bb_idcard);

        llt_focus = (LinearLayout) findViewById(R.id.llt_focus);
        llt_fans = (LinearLayout) findViewById(R.id.llt_fans);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        llt_focus.setOnClickListener(this);
        llt_fans.setOnClickListener(this);

        mAvatar.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mMoreImg.setOnClickListener(this);
    }

    /**
     * Stores the user and isMyself for onClick, then fills name, avatar, counts and id; other
     * users get the back and more icons, one's own profile gets the unread badge and live count.
     */
    public void setData(User user, boolean isMyself) {
        mIsMyself = isMyself;
        this.mUser = user;

        // 填充数据
        String nick = user.getNick();
        user.getSignature();

        String head_image_url = user.getHead_image_url();

        mNickTv.setText(nick);

        // The avatar loads asynchronously with the shared avatar options, then gets a white border
        // whose width comes from AndroidUtils.dip2px(mContext, 2).
        ImageLoader.getInstance().displayImage(head_image_url, mAvatar, ImageUtils.getAvatarOptions());
        mAvatar.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
        mAvatar.setBorderColor(Color.WHITE);
        mAvatar.setHaveBorder(true);
        new AddressUtils();
        Controller.getInstance(mContext).getUserArea(mUser);
        // 填充粉丝， 关注， 观看人次, 签到状态，
        mFansTv.setText(TextUtils.isEmpty(user.getF_count()) ? "0" : user.getF_count());
        tvFollow.setText(TextUtils.isEmpty(user.getW_count()) ? "0" : user.getW_count());

        // The check-in string is parsed with StringUtils.toInt first; only the value 1 counts as
        // signed.
        int checkinState = StringUtils.toInt(user.getCheckin_state());
        setCheckinStatus(checkinState);
        // 不是本人信息，
        if (!isMyself) {
            mBackImg.setVisibility(View.VISIBLE);
            mMoreImg.setVisibility(View.VISIBLE);
            iv_msg.setVisibility(View.GONE);
            if (txv_other_momey != null) {
                int tempMoney = 0;
                if (mUser.getCoupon() != null) {
                    if (mUser.getCoupon().lastIndexOf(".") > 0) {
                        tempMoney = Integer.valueOf(mUser.getCoupon().substring(0, mUser.getCoupon().lastIndexOf(".")));
                    } else {
                        tempMoney = Integer.valueOf(mUser.getCoupon());
                    }
                }
                txv_other_momey.setText(tempMoney + "");
            }
        } else {
            // An unread count of 0 hides the badge; any other count, for example 5, replaces the
            // dot set in createView with the text "5".
            if (user.getM_count() == 0) {
                imgv_mymessage.hiddenBadge();
            } else {
                imgv_mymessage.showTextBadge(user.getM_count() + "");
            }
            tvLiveNum.setText(user.getV_count() + "");
        }
        // The uid follows the fixed 宝宝号: prefix, so uid 10086 shows as 宝宝号:10086.
        tvIdCard.setText("宝宝号:" + user.getUid());

        //判断是否是千播用户
        if (user.getVerified_anchor() != null && user.getVerified_anchor().equals("1")) {
            // The check runs asynchronously through mRequest; its result arrives in
            // verifiedCallback, not here.
            mRequest.checkVerified(user.getUid(), verifiedCallback);
        }
    }

    // 返回前面的效果
    public void setShowHide() {
        mBackImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Fields left null by the other-user layout never equal a
        // clicked view, so their branches are simply not taken there.
        if (v == mAvatar) {
            // On one's own profile the tap goes to headListener, which must already be set through
            // setOnHeadClickListener; for other users the avatar URL is opened in
            // ShowBigAvatarDialog.
            if (mIsMyself) {
                if (mUser.getIs_shop().equals("1")) {
                    headListener.headClick();
                } else {
                    headListener.headClick();
                }
            } else {
                if (mUser != null)
                    new ShowBigAvatarDialog(mContext).showDialog(mUser.getHead_image_url());
            }
        } else if (v == iv_msg) {
            MyMessageActivity.actives(mContext);
        } else if (v == mBackImg) {
            if (isOther) {
                ((Activity) mContext).finish();
            } else {
                SettingActivity.active(mContext);
            }
        } else if (v == mMoreImg) {
            showMoreDialog();
        } else if (v == llt_fans) {
            // 粉丝
            UserFocusOrFansListActivity.active(mContext, mUser.getUid(), 1);
        } else if (v == llt_focus) {
            // The list screen gets type 1 for fans, above, and 2 for the follow list.
            UserFocusOrFansListActivity.active(mContext, mUser.getUid(), 2);
        } else if (v == rlMessage) {
            MyMessageActivity.actives(mContext);
        } else if (v == ivEdit) {
            // The context is cast to Activity, so this view must be hosted directly by an
            // Activity; the edit screen is started with
            // UserCenterFragment.REQUEST_CODE_REFRESH_DATE as its request code.
            Activity activity = (Activity) mContext;
            UserDataActivity.actives(activity, mUser, UserCenterFragment.REQUEST_CODE_REFRESH_DATE);
        } else if (v == llLive) {
            // The history screen depends on the viewer's is_shop, while the uid passed is that of
            // the displayed user.
            if (StringUtils.toInt(loginUser.getIs_shop()) == 0) {
                //去过直播间
                BeenVideoActivity.actives(mContext, mUser.getUid());
            } else {
                //播过直播间
                BroadVideoActivity.actives(mContext, mUser.getUid());
            }
        }
    }

    // 设置签到状态
    private void setCheckinStatus(int checkin_state) {
        // State 1 picks the signed drawable and every other value the not-signed one; bounds are
        // set to the drawable's minimum size.
        Drawable drawable1 = getResources().getDrawable(
                checkin_state == 1 ? R.drawable.ic_already_sign : R.drawable.ic_nor_sign);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
    }

    /**
     * Builds the options sheet for another user's profile: report, go home or cancel. Each option
     * first tints its own text with the theme color, performs its action, then dismisses the
     * dialog.
     */
    private void showMoreDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_more, null);
        final GeneralDialog dialog = new GeneralDialog(mContext, view);
        dialog.show();
        final TextView reportTv = (TextView) view.findViewById(R.id.tv_report);
        final TextView goHomeTv = (TextView) view.findViewById(R.id.tv_go_home);
        final TextView canelTv = (TextView) view.findViewById(R.id.tv_canel);
        // Cancel is tinted color_ff512a from the start; the other two keep their layout color
        // until tapped.
        canelTv.setTextColor(getResources().getColor(R.color.color_ff512a));
        reportTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTv.setTextColor(getResources().getColor(R.color.theme_color));
                ReportActivity.active(mContext, mUser.getUid(), ReportActivity.TypeEnum.USER.getType());
                dialog.dismiss();
            }
        });
        goHomeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeTv.setTextColor(getResources().getColor(R.color.theme_color));
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity by closing the
                // activities above it, and this Activity is finished as well.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
                dialog.dismiss();
            }
        });
        canelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                canelTv.setTextColor(getResources().getColor(R.color.theme_color));
                dialog.dismiss();
            }
        });
    }

    /**
     * 主播认证校验结果回调
     */
    private ResultCallback<VerifiedAnchorResult> verifiedCallback = new ResultCallback<VerifiedAnchorResult>() {
        @Override
        public void onCallback(VerifiedAnchorResult result) {
            if (result.isSuccess()) {
                VerifiedAnchor result_data = result.getResult_data();
                if (result_data != null && result_data.getVerified_anchor().equals("1")
                        && result_data.getType_id().equals("8")) {
                }
            }
        }
    };



    /**
     * Needed before one's own avatar is tapped, since onClick calls headListener directly.
     */
    public void setOnHeadClickListener(HeadClickListener listener) {
        this.headListener = listener;
    }

    public interface HeadClickListener {
        void headClick();
    }

    /**
     * Reloads only the avatar image from the given URL through the shared image loader, without
     * passing setData's avatar display options.
     */
    public void setHeadBitmap(String mUrl) {
        ImageUtils.getImageLoader().displayImage(mUrl, mAvatar);
    }
}
