/*
 * Settings screen that loads stored flags and user data on create, fetches the server-side
 * notification switch, and routes each row tap to its action. The message checkbox takes the
 * server flag on load and sends its new state back on each click. The 3G playback checkbox is kept
 * only in local preferences. Switching account wipes local login state, stops the XMPP service and
 * restarts the app at WelcomeActivity in a new task.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.GetNoticeResult;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.model.NoticeStatus;
import com.lorratec.model.User;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
    private ImageView mIvBack;
    private TextView tvVerified;
    private TextView mTvInviteFriends;

    private TextView mTvEmptyCache;
    private LinearLayout mLlBoundPhone;
    private TextView mTvBoundPhone;
    private TextView mTvModifyPwd;
    private TextView mTvAboutUs;
    private TextView mTvSwitchAccont;
    private CheckBox mCanPlayVideoBy3G;
    private CheckBox mCheckBox;
    private TextView txv_version_name;

    // 最右侧按钮
    private TextView mNoTv;
    /**
     * Stored "is_phone" flag; a value of 1 hides the change-password row.
     */
    private int isPhone;

    public static void active(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
        // Read before initView, which uses it to decide whether the change-password row is shown.
        isPhone = GPreferencesUtils.getInt(mContext, "is_phone");
        initView();
        initData();
	}

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.setting));
        // 设置最右侧
        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);
        
        mTvInviteFriends = (TextView) findViewById(R.id.tv_invite_friends);
        tvVerified = (TextView) getViewById(R.id.tv_verified);
        mTvEmptyCache = (TextView) findViewById(R.id.tv_empty_cache);
        
        mLlBoundPhone = (LinearLayout) findViewById(R.id.ll_bound_phone);
        mTvBoundPhone = (TextView) findViewById(R.id.tv_bound_phone);
        
        mTvModifyPwd = (TextView) findViewById(R.id.tv_modify_password);

        if (isPhone == 1) {
            mTvModifyPwd.setVisibility(View.GONE);
        } else {
            mTvModifyPwd.setVisibility(View.VISIBLE);
        }
        mTvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        mTvSwitchAccont = (TextView) findViewById(R.id.tv_switch_account);
        mCheckBox = (CheckBox) findViewById(R.id.cb_msg);
        mCanPlayVideoBy3G = (CheckBox) findViewById(R.id.can_play_by_3g);

        txv_version_name = (TextView) findViewById(R.id.txv_version_name);

        mTvInviteFriends.setOnClickListener(this);
        mTvEmptyCache.setOnClickListener(this);
        mLlBoundPhone.setOnClickListener(this);
        mTvModifyPwd.setOnClickListener(this);
        mTvAboutUs.setOnClickListener(this);
        mTvSwitchAccont.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        tvVerified.setOnClickListener(this);
        mCanPlayVideoBy3G.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // 绑定手机信息
        User user = DamiTVAPP.getInstance().getUser_2();
        // The bound phone text gets the number only when both the user and its mobile are
        // non-null; otherwise the layout's own text stays.
        if (user != null && user.getMobile() != null) {
            mTvBoundPhone.setText(getString(R.string.bound_phone) + " (" + user.getMobile() + ")");
        }

        // 获取开关消息状态
        mRequest.getNoticeStatus(new ResultCallback<GetNoticeResult>() {

            @Override
            public void onCallback(GetNoticeResult result) {
                if (result.isSuccess()) {
                    NoticeStatus noticeStatus = result.getResult_data();
                    // The string flag is converted to an int, and only the value 1 checks the box.
                    // setChecked does not fire the click listener, so loading the state does not
                    // send it back to the server.
                    int get_notice = StringUtils.toInt(noticeStatus
                            .getGet_notice());
                    if (get_notice == 1) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
        // Defaults to unchecked when the preference was never stored.
        mCanPlayVideoBy3G.setChecked(GPreferencesUtils.getBoolean(this, "3gcanplayvideo", false));
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mTvInviteFriends) {// 邀请好友
            String shareTitle = getResources().getString(R.string.bb_share_title);
            String shareContent = getResources().getString(R.string.bb_share_content);
            ShareUtils.inviteFriend(this, shareTitle, shareContent);
        } else if (v == mTvEmptyCache) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示").setContent("是否清除缓存")
                    .setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Toast.makeText(mContext,"缓存已经清空", Toast.LENGTH_SHORT).show();
                        }
                    }).create();
            Dialog mConfirmDialog = create.createDialog(mContext, v, false);
            mConfirmDialog.show();

        } else if (v == mLlBoundPhone) {// 绑定手机，暂不处理
        } else if (v == mTvModifyPwd) {
            // 修改密码界面
            RegisterActivity.actives(mContext, RegisterActivity.TYPE_FORGOT_PASSWORD);
        } else if (v == mTvAboutUs) {// 关于我们
            AboutUsActivity.active(mContext);
        } else if (v == mTvSwitchAccont) {// 切换账户
            // Local login data is cleared before the new task starts, so WelcomeActivity sees no
            // stored user.
            clear();

            Intent stopService = new Intent(mContext, BBtvXmppService.class);
            stopService(stopService);
            Intent intent = new Intent(mContext, WelcomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing activities from the task, so
            // Welcome becomes its only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (v == tvVerified) {
            VerifiedAnchorActivity.actives(mContext);
        } else if (v == mCheckBox) {
            // Sends a new User with only the notice flag set; by click time isChecked already
            // shows the toggled state. A failure only shows a toast and does not undo the
            // checkbox.
            User user = new User();
            //  使能获取通知 0-不使能，1-使能
            user.setGet_notice(mCheckBox.isChecked() ? "1" : "0");
            mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
                @Override
                public void onCallback(UserCompleteInfoResult result) {
                    if (!result.isSuccess()) {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            // Views not handled above fall back to the base handler.
            super.onClick(v);
        }
    }

    /**
     * 清空数据-SharedPreferen-onLineUser
     */
    private void clear() {
        // Resets the first-launch flag, drops the user from Controller and the app instance,
        // blanks the SSO type and open id, and empties the "user_pref" file; commit writes it at
        // once.
        GPreferencesUtils.putBoolean(mContext, "isFirst", true);
        Controller.getInstance(mContext).setUser(null);
        DamiTVAPP.getInstance().setUser(null);
        GPreferencesUtils.putString(mContext, "user_sso_type", "");
        GPreferencesUtils.putString(mContext, "user_open_id", "");
        SharedPreferences sp = getSharedPreferences(
                "user_pref", Context.MODE_PRIVATE);
        Controller.getInstance(mContext).setUser(null);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCanPlayVideoBy3G) {
            GPreferencesUtils.putBoolean(this, "3gcanplayvideo", isChecked);
            // Turning 3G playback off turns the 3G tips flag back on.
            if (!isChecked) {
                GPreferencesUtils.setVisible3GTips(mContext, true);
            }
        }
    }

    /**
     * Returns this package's versionName, or null if the package lookup throws.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        String version_naem = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            version_naem = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_naem;
    }
}
