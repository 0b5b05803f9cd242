/*
 * Shows another user's profile card in a full-width dialog pinned to the bottom of the screen,
 * with buttons to follow, report and moderate a live room. A caller builds it with a Request and
 * can call setLoading to show the spinner. It then calls loadData, which fetches the user and
 * hands the result to setData, or it calls setData directly. setData fills the card and picks
 * which moderation buttons and labels appear, from the viewer's room affiliation against the
 * target's. For any user but the logged-in one, it also asks the server for the follow state.
 * Clicks read the state setData leaves behind (mUser, item, myAffiliation, focus_state) and the
 * current button labels. Moderation requests go back to the subclass through onAnchorManager, and
 * follow changes through onFollowed.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.ChatItem;
import com.lorratec.model.FocusState;
import com.lorratec.model.Tag;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.ReportActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 主播信息
 */
public abstract class AnchorInfoDialog extends Dialog implements
        android.view.View.OnClickListener {


    private CircleImageView mUserHeadImg;// 主播头像
    private TextView mNickTv;// 主播昵称
    private TextView mSignatureTv;// 主播签名
    private TextView mVideoCountTv;// 作品数
    private TextView mFousCountTv;// 关注数
    private TextView mFansCountTv;// 粉丝数

    private TextView mReportTv;
    private ImageView mCloseImg;
    private TextView mFollowTV;

    private FrameLayout framelayout;
    private View contentRL;
    private TextView tv_follow_go;//禁言
    private TextView tv_tag;//标签

    private TextView tv_address;//地址
    /**
     * Report kind, compared in onClick with ReportActivity.TypeEnum values; if it matches neither
     * VIDEO nor USER, reportId keeps its previous value when the report screen opens.
     */
    private int mType;
    private String reportId;
    /**
     * Set only by setData with a non-null user; follow, report and avatar clicks all read it.
     */
    private User mUser;
    private Context mContext;
    /**
     * The viewer's own affiliation in the room, stored by setData and checked again when the mute
     * button is tapped.
     */
    private Affiliation myAffiliation;
    private RelativeLayout mInfoLayout;
    private LinearLayout mLoadingLayout;
    /**
     * In client mode, tapping the avatar opens the user's page, and only owners and admins get
     * moderation from the mute button.
     */
    private boolean isClient=false;
    private LinearLayout llt_buttom_gz,llt_set_manage_info,llt_follow_go;
    private TextView  tv_set_manage;
    /**
     * The chat member being shown; setData compares its affiliation with the viewer's, and it is
     * passed back unchanged through onAnchorManager.
     */
    private ChatItem item;
    private String opMessage="";

    private Request mRequest;
    /**
     * Server follow state parsed to int; it stays 0 until a follow-state reply arrives, and 1 or 4
     * count as followed.
     */
    protected int focus_state;
    /**
     * Labels for the follow button, read once from resources so changeFollow can swap them without
     * further lookups.
     */
    private String followed;
    private String follow;

    /**
     * The whole view is inflated and bound here, so setLoading, setData and loadData can be called
     * as soon as the object exists.
     */
    public AnchorInfoDialog(Context context, Request request, boolean isClient) {
        super(context, R.style.dialog);
        this.mRequest = request;
        this.mContext = context;
        this.isClient=isClient;
        followed = mContext.getResources().getString(R.string.followed);
        follow = mContext.getResources().getString(R.string.followe);
        createView();
    }

    /**
     * Inflates the layout, binds every view, and routes the clicks of eight views to this dialog's
     * onClick; then sizes the window to the full display width at the bottom edge.
     */
    private void createView() {

        setContentView(R.layout.dialog_anchor_info_layout);
        mInfoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        mLoadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        mUserHeadImg = (CircleImageView) findViewById(R.id.iv_anchor_user_head);
        framelayout = (FrameLayout) findViewById(R.id.fl);
        contentRL = findViewById(R.id.rl_content);
        // The avatar border is 3dp, converted to pixels for the current screen density.
        mUserHeadImg.setBorderWidth(AndroidUtils.dip2px(mContext, 3));
        mUserHeadImg.setBorderColor(getContext().getResources().getColor(
                R.color.white));
        mUserHeadImg.setHaveBorder(true);
        mNickTv = (TextView) findViewById(R.id.tv_anchor_nick);
        mSignatureTv = (TextView) findViewById(R.id.tv_anchor_desc);
        mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
        mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
        mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);
        mReportTv = (TextView) findViewById(R.id.tv_report);
        mCloseImg = (ImageView) findViewById(R.id.iv_close);
        mFollowTV = (TextView) findViewById(R.id.tv_follow);
        tv_follow_go = (TextView) findViewById(R.id.tv_follow_go);

        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_address = (TextView) findViewById(R.id.tv_address);

        llt_buttom_gz=(LinearLayout)findViewById(R.id.llt_buttom_gz);
        tv_set_manage=(TextView)findViewById(R.id.tv_set_manage);
        llt_set_manage_info=(LinearLayout)findViewById(R.id.llt_set_manage_info);
        llt_follow_go=(LinearLayout)findViewById(R.id.llt_follow_go);

        mReportTv.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        mFollowTV.setOnClickListener(this);
        framelayout.setOnClickListener(this);
        // Registered, but onClick gives it an empty branch, so taps on the card body do nothing.
        contentRL.setOnClickListener(this);
        mUserHeadImg.setOnClickListener(this);
        tv_follow_go.setOnClickListener(this);
        tv_set_manage.setOnClickListener(this);

        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = windowManager.getDefaultDisplay().getWidth();
        window.setAttributes(lp);

        window.setGravity(Gravity.BOTTOM);
        // The decor view's default padding is cleared; otherwise the card would not reach the
        // screen edges despite the full-width layout params.
        window.getDecorView().setPadding(0, 0, 0, 0);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Toggles the follow relation. If the user is already followed (state 1 or 4), unfollowing
     * waits for a confirm dialog. Otherwise a follow request is sent, but only once a user has
     * been loaded. Both requests share one callback, which stores the new state, refreshes the
     * button and reports the outcome to the subclass.
     */
    private void focus() {
        ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {

            @Override
            public void onCallback(FocusStateResultList result) {
                if (result.isSuccess()) {
                    FocusState fousState = result.getResult_data();
                    focus_state = StringUtils.toInt(fousState.getFocus_state());
                    // The button is refreshed before onFollowed runs, so the subclass hook already
                    // sees the new label.
                    changeFollow();
                    // 1、4 表示已关注
                    if (focus_state == 1 || focus_state == 4) {
                        onFollowed(true);
                    } else {
                        onFollowed(false);
                    }
                } else {
                    ToastUtil.showToast(mContext,
                            result.getMsg(mContext), 1);
                }
            }
        };

        if (focus_state == 1 || focus_state == 4) {
            // Confirm dialog with the title "prompt", asking whether to really unfollow; the
            // request is sent only from its confirm listener.
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示")
                    .setContent("确定要取消关注么？").setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mRequest.cancleFollow(mUser.getUid(), focusCallback);
                        }
                    }).create();
            Dialog mConfirmDialog = create.createDialog(mContext, mFollowTV, false);
            mConfirmDialog.show();
        } else {
            if (mUser != null) {
                mRequest.addFollow(mUser.getUid(), focusCallback);
            }
        }
    }

    /**
     * Receives the target member, an affiliation and the action label. Every call in onClick
     * passes Affiliation.outcast, so only the label ("禁言" mute, "取消禁言" unmute, "设为房管" make admin,
     * "取消房管" remove admin) tells the actions apart.
     */
    public abstract void onAnchorManager(ChatItem item, Affiliation affiliation, String opMessage);
    /**
     * Called after a follow or unfollow succeeds, with true when the new state is 1 or 4.
     */
    public abstract void onFollowed(boolean followed);
    public void fousSuccess(){};

    /**
     * Chooses the moderation buttons by role, then fills the card. Owner viewing an admin: the
     * manage row reads "remove admin" and the mute row is hidden. Owner viewing an outcast: only
     * "unmute" shows. Owner viewing anyone else: "make admin" and "mute" both show. Admin viewing
     * an outcast: "unmute". Admin viewing anyone else: "mute". Any other viewer, or a null item or
     * affiliation: only "go to homepage".
     */
    public void setData(User user,ChatItem item,Affiliation myAffiliation) {
        this.item=item;
        this.myAffiliation=myAffiliation;
        if(myAffiliation!=null&&item!=null){
            // The mute text is set even though its row is hidden, so the label stays consistent if
            // the row is shown later.
            if(myAffiliation==Affiliation.owner&&Affiliation.admin==item.affiliation)//是主播，对方是房管
            {
                llt_set_manage_info.setVisibility(View.VISIBLE);
                tv_set_manage.setText("取消房管");
                tv_follow_go.setText("禁言");
                llt_follow_go.setVisibility(View.GONE);
            }
            else if(myAffiliation==Affiliation.owner)//是主播
            {
                llt_set_manage_info.setVisibility(View.VISIBLE);
                tv_set_manage.setText("设为房管");
                if(Affiliation.outcast==item.affiliation) {
                    llt_set_manage_info.setVisibility(View.GONE);
                    tv_follow_go.setText("取消禁言");
                    llt_follow_go.setVisibility(View.VISIBLE);
                }else{
                    tv_follow_go.setText("禁言");
                    llt_follow_go.setVisibility(View.VISIBLE);

                }
            }
            else if(myAffiliation==Affiliation.admin&&Affiliation.outcast==item.affiliation)//对方是已禁言的成员
            {
                llt_set_manage_info.setVisibility(View.GONE);
                tv_follow_go.setText("取消禁言");
                llt_follow_go.setVisibility(View.VISIBLE);
            }
            else if(myAffiliation==Affiliation.admin)// 是房管
            {
                llt_set_manage_info.setVisibility(View.GONE);
                tv_follow_go.setText("禁言");
                llt_follow_go.setVisibility(View.VISIBLE);
            }
            else//其他人
            {
                llt_set_manage_info.setVisibility(View.GONE);
                tv_follow_go.setText("去主页");
                llt_follow_go.setVisibility(View.VISIBLE);
            }
        }else{
            llt_set_manage_info.setVisibility(View.GONE);
            tv_follow_go.setText("去主页");
            llt_follow_go.setVisibility(View.VISIBLE);
        }

        // The card replaces the spinner even when user is null, leaving the previous field values
        // in place.
        mLoadingLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);
        if (user != null) {
            mUser = user;
            User loginUser = Controller.getInstance(mContext).getUser();
            // User ids are compared as ints; when they match, the viewer is looking at themselves,
            // so the report and follow controls are hidden and no follow-state request is made.
            if (StringUtils.toInt(user.getUid()) == StringUtils
                    .toInt(loginUser.getUid())) {
                mReportTv.setVisibility(View.GONE);
                llt_buttom_gz.setVisibility(View.GONE);
            } else {
                mReportTv.setVisibility(View.VISIBLE);
                llt_buttom_gz.setVisibility(View.VISIBLE);
                focusState();
            }

            ImageLoader.getInstance().displayImage(user.getHead_image_url(),
                    mUserHeadImg, ImageUtils.getAvatarOptions());
            mNickTv.setText(user.getNick());
            mSignatureTv
                    .setText(TextUtils.isEmpty(user.getSignature()) ? getContext()
                            .getResources().getString(
                                    R.string.str_empty_signature) : user.getSignature());
            // A null or empty count from the server is shown as "0".
            mVideoCountTv.setText(TextUtils.isEmpty(user.getV_count()) ? "0"
                    : user.getV_count());
            mFousCountTv.setText(TextUtils.isEmpty(user.getW_count()) ? "0"
                    : user.getW_count());
            mFansCountTv.setText(TextUtils.isEmpty(user.getF_count()) ? "0"
                    : user.getF_count());


            String address=Controller.getInstance(mContext).getUserArea(mUser);
            // Falls back to a placeholder string when the controller derives no area for this
            // user.
            tv_address.setText(TextUtils.isEmpty(address)?mContext.getResources().getString(R.string.string_nor_address):address);
            ArrayList<Tag> tag_list=user.getTag_list();

            // Tags are shown only when there are exactly two, joined by a space; a list of one or
            // three tags, or none, shows "未知" (unknown).
            if(tag_list!=null&&tag_list.size()==2){
                tv_tag.setText(tag_list.get(0).getName()+" "+tag_list.get(1).getName());
            } else {
                tv_tag.setText("未知");
            }
        }

    }

    public void setReportType(int type) {
        this.mType = type;
    }
    //uid
    public void loadData(String uid,final ChatItem item,final Affiliation myAffiliation) {
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    User user = result.getResult_data();
                    setData(user,item,myAffiliation);
                } else {
                    ToastUtil.showToast(mContext,
                            result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * Loads the current follow state to set the button's first label; unlike the callback in
     * focus, it never calls onFollowed, and a reply with no data changes nothing.
     */
    private void focusState() {
        mRequest.loadFocusState(mUser.getUid(),
                new ResultCallback<FocusStateResultList>() {

                    @Override
                    public void onCallback(FocusStateResultList result) {
                        if (result.isSuccess()) {
                            FocusState focusState = result.getResult_data();
                            if (focusState != null) {
                                focus_state = StringUtils.toInt(focusState
                                        .getFocus_state());
                                changeFollow();
                            }
                        } else {
                            ToastUtil.showToast(mContext,
                                    result.getMsg(mContext), 1);
                        }
                    }
                });
    }

    /**
     * Followed (1 or 4) shows the followed label and its icon, and any other state shows the
     * follow label. setBounds is required because setCompoundDrawables draws only with bounds
     * already set.
     */
    private void changeFollow() {
        if (focus_state == 1
                || focus_state == 4) {
            mFollowTV.setText(followed);
            Drawable left = mContext.getResources().getDrawable(
                    R.drawable.add_user_fous_btn_black);
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            mFollowTV.setCompoundDrawables(left, null, null, null);
        } else {
            Drawable left = mContext.getResources().getDrawable(
                    R.drawable.ic_user_with_fous_black);
            mFollowTV.setText(follow);

            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            mFollowTV.setCompoundDrawables(left, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon and the outer frame both dismiss the dialog.
        if (v == mCloseImg || v == framelayout) {
            dismiss();
        } else if (v == mReportTv) {
            if (mUser != null) {
                // A video report uses the user's video id, and a user report uses the uid.
                if (mType == ReportActivity.TypeEnum.VIDEO.getType()) {
                    reportId = mUser.getVid();
                } else if (mType == ReportActivity.TypeEnum.USER.getType()) {
                    reportId = mUser.getUid();
                }
                ReportActivity.active(mContext, reportId, mType);
            }
        } else if (v == mFollowTV) {
            String tag = mFollowTV.getText().toString();
            focus();
        }
        else if(v==contentRL){

        }else if(v==mUserHeadImg){
            // The profile page opens only in client mode and only after a user has been loaded.
            if(mUser!=null&&isClient){
                AnotherUserCenterActivity.actives(mContext,mUser);
            }
        }
        else if(v==tv_follow_go){
            // In client mode, owners and admins get mute or unmute. Everyone else is sent to the
            // user's page. Outside client mode the button mutes, unmutes or opens the page by its label.
            if(isClient){
                if(myAffiliation==Affiliation.admin||myAffiliation==Affiliation.owner){
                    if(tv_follow_go.getText().equals("禁言")){
                        onAnchorManager(item,Affiliation.outcast,"禁言");
                    }else if(tv_follow_go.getText().equals("取消禁言")){
                        onAnchorManager(item,Affiliation.outcast,"取消禁言");

                    }else{
                        AnotherUserCenterActivity.actives(mContext,mUser);
                    }
                }else{
                    AnotherUserCenterActivity.actives(mContext,mUser);
                }
            }else{
                if(tv_follow_go.getText().equals("禁言")){
                    onAnchorManager(item,Affiliation.outcast,"禁言");
                }else if(tv_follow_go.getText().equals("取消禁言")){
                    onAnchorManager(item,Affiliation.outcast,"取消禁言");

                }else{
                    AnotherUserCenterActivity.actives(mContext,mUser);
                }
            }

        }else if(v==tv_set_manage){
            // The button's current label, set by setData, decides whether to make the member an
            // admin or remove them as admin.
            if(tv_set_manage.getText().equals("设为房管")){
                onAnchorManager(item,Affiliation.outcast,"设为房管");
            }else{
                onAnchorManager(item,Affiliation.outcast, "取消房管");
            }

        }

    }

    /**
     * Shows the spinner and hides the card; setData switches them back.
     */
    public void setLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setVisibility(View.GONE);
    }
}
