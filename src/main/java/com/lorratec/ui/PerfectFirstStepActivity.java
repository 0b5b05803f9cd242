/*
 * First profile-completion step: collects avatar, nickname and sex, then hands them to
 * PerfectSecondStepActivity in a new User. initView preloads the logged-in user's avatar URL and
 * nickname and then checks the girl button, which fires onCheckedChanged so the sex flags start
 * set. Tapping the avatar opens a BottomDialog, and a bitmap passed to getBundleInfo is saved
 * locally and replaces uploadFilePath. Tapping next checks the nickname locally, then with the
 * server, and only on success launches the second step.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.User;
import com.lorratec.tools.AnimationUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 功能介绍：完善资料--第一步
 * 1. 头像和昵称
 * 2. 性别
 */
public class PerfectFirstStepActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    //性别选择
    private RadioGroup mRadioGroup;
    private RadioButton mBoyRb;
    private RadioButton mGirlRb;

    //头像
    private CircleImageView mUserHeadImg;

    //下一步
    private TextView mNextTv;

    //昵称
    private EditText mNickEt;

    //是否是男生、女生
    private boolean isBoy;
    private boolean isGirl;

    /**
     * Holds either the remote avatar URL of the logged-in user or the local path of a newly picked
     * image; whichever was set last is sent on as head_image_url.
     */
    private String uploadFilePath;

    //登陆用户信息
    private User loginUser;

    /**
     * Starts the first step with no extras; the initial data comes from Controller's logged-in
     * user.
     */
    public static void actives(Context context) {
        context.startActivity(new Intent(context, PerfectFirstStepActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_first_step);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_sex);
        // The listener is attached before the setChecked call at the end of initView, so that
        // initial check already runs checkGirl.
        mRadioGroup.setOnCheckedChangeListener(this);

        mBoyRb = (RadioButton) findViewById(R.id.rb_boy);
        mGirlRb = (RadioButton) findViewById(R.id.rb_girl);
        mUserHeadImg = (CircleImageView) findViewById(R.id.iv_head);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNickEt = (EditText) findViewById(R.id.et_nick);

        mNextTv.setOnClickListener(this);
        mUserHeadImg.setOnClickListener(this);

        //加载登陆用户信息
        loginUser = Controller.getInstance(mContext).getUser();
        String headUrl = loginUser.getHead_image_url();
        String nick = loginUser.getNick();

        if(!TextUtils.isEmpty(headUrl)){
            // Starts as the existing remote URL so the next step still gets an avatar when no new
            // image is picked.
            uploadFilePath = headUrl;
            ImageLoader.getInstance().displayImage(headUrl,
                    mUserHeadImg, ImageUtils.getAvatarOptions());
        }

        if(!TextUtils.isEmpty(nick)){
            mNickEt.setText(nick);
        }
        mGirlRb.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Below, only the boy button's id selects boy; every other checked id is treated as girl.
        group.getChildAt(checkedId);

        //Boy
        if (checkedId == mBoyRb.getId()) {
            checkBoy();
        }
        else {
            //Girl
            checkGirl();
        }
    }

    /**
     * 男生被选中
     */
    private void checkBoy() {
        // Grows the chosen button and shrinks the other; both flags are set together, so after
        // either path exactly one of isBoy and isGirl is true.
        AnimationUtils.increasePropertyAnimation(mContext, mBoyRb);

        setBoy(true);
        setGirl(false);

        AnimationUtils.OutPropertyAnimation(mContext, mGirlRb);
    }

    /**
     * 女生被选中
     */
    private void checkGirl() {
        AnimationUtils.increasePropertyAnimation(mContext, mGirlRb);

        setGirl(true);
        setBoy(false);

        AnimationUtils.OutPropertyAnimation(mContext, mBoyRb);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //下一步
        if(v == mNextTv){
            // Trimmed, so a whitespace-only nickname counts as empty and is rejected before any
            // request is made.
            final String nick = mNickEt.getText().toString().trim();
            if(TextUtils.isEmpty(nick)){
                ToastUtil.showToast(mContext, "给自己起一个拉轰的昵称吧~", Toast.LENGTH_LONG);
                return;
            }

            //检测昵称的有效性
            showWaitDialog();
            // Server-side nickname check with null as the first argument; the wait dialog is
            // hidden on every callback, success or failure.
            mRequest.checkNickname(null, nick, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult r) {
                    hideWaitDialog();
                    if (r.isSuccess()) {
                        User user = new User();
                        // Sex is encoded as "1" for boy and "0" otherwise; nick was captured
                        // before the request, so edits made while waiting are not sent.
                        user.setSex(isBoy ? "1" : "0");
                        user.setNick(nick);
                        user.setHead_image_url(uploadFilePath);
                        // Only sex, nick and avatar are filled here; the second step adds uid,
                        // region and birthday.
                        PerfectSecondStepActivity.actives(mContext, user);
                    } else {
                        ToastUtil.showToast(mContext, r.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }
        else{

            //弹出Dialog,选择头像
            if(v == mUserHeadImg){
                BottomDialog dialog = new BottomDialog(mContext);
                dialog.show();
            }
        }
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap, Uri uri) {
        // The Uri is ignored, so both overloads end in the same bitmap handling.
        getBundleInfo(bitmap);
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        // Always writes the same file name under getFilesDir, so a second pick overwrites the
        // first; uploadFilePath then holds that local path instead of a URL.
        ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", bitmap);
        uploadFilePath = getFilesDir() + File.separator + "user_head_.png";
        mUserHeadImg.setImageBitmap(bitmap);
    }

    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean isBoy) {
        this.isBoy = isBoy;
    }

    public boolean isGirl() {
        return isGirl;
    }

    public void setGirl(boolean isGirl) {
        this.isGirl = isGirl;
    }
}
