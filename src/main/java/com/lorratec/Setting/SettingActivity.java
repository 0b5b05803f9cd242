/*
 * Settings screen for opening user verification, toggling live notices, clearing the cache after a
 * confirmation dialog, changing the password, viewing the about page and logging out.
 * SettingPresenter does the work: the screen loads settings through it, passes checkbox changes to
 * it, and calls it to clear the cache and log out. The presenter reports back through
 * setLiveNotice and the toast methods. Clicks from the text rows all arrive in one onClick, which
 * compares the clicked view with each field. Logging out also restarts the app at the welcome
 * screen on a fresh task.
 */
package com.lorratec.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.AboutUs.AboutUsActivity;
import com.lorratec.Base.BaseActivity;
import com.lorratec.R;
import com.lorratec.util.PreferenceUtil;
import com.lorratec.util.ToastUtils;
import com.lorratec.ui.RegisterActivity;
import com.lorratec.ui.VerifiedAnchorActivity;
import com.lorratec.ui.WelcomeActivity;
import com.lorratec.view.BBtvCommonDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人设置页面
 */

public class SettingActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        CompoundButton.OnCheckedChangeListener, SettingContract.SettingView {

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    /**
     * Read from the "is_phone" preference; only the value 1 counts as bound.
     */
    private boolean isPhoneBound;               //是否绑定手机号

    private SettingPresenter presenter;

    private Toolbar toolbar;
    private TextView verifiedText;              //我的-设置：主播认证
    private CheckBox liveNoticeCheckBox;        //我的-设置：直播提醒复选框
    private TextView emptyCacheText;            //我的-设置：清空缓存
    private TextView modifyPasswordText;        //我的-设置：修改密码
    private TextView aboutUsText;               //我的-设置：关于我们
    private TextView exitLoginText;             //我的-设置：退出登录

    private BBtvCommonDialog clearCacheDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isPhoneBound is set before anything else, since initViews reads it to decide whether the
        // password row is shown.
        readPhoneBound();
        setContentView(R.layout.activity_setting);
        presenter = new SettingPresenter(context, this, apiClient);
        presenter.start();
    }

    private void readPhoneBound() {
        isPhoneBound = PreferenceUtil.getInt(context, "is_phone") == 1;
    }

    @Override
    public void onEvent(SettingContract.SettingEvent event) {

    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // 中间标题
        toolbar.setTitle("");
        // The toolbar's own title is blanked so only the centred title appears.
        setCenterTitle(R.string.setting_title);
        setSupportActionBar(toolbar);

        verifiedText = (TextView) findViewById(R.id.tv_verified);
        liveNoticeCheckBox = (CheckBox) findViewById(R.id.cb_live_notice);
        emptyCacheText = (TextView) findViewById(R.id.tv_empty_cache);
        modifyPasswordText = (TextView) findViewById(R.id.tv_modify_password);
        // With a bound phone the password row is hidden; any other stored value shows it.
        if (isPhoneBound) {
            modifyPasswordText.setVisibility(View.GONE);
        } else {
            modifyPasswordText.setVisibility(View.VISIBLE);
        }
        aboutUsText = (TextView) findViewById(R.id.tv_about_us);
        exitLoginText = (TextView) findViewById(R.id.tv_exit_login);
    }

    @Override
    public void initListeners() {
        toolbar.setOnMenuItemClickListener(this);

        verifiedText.setOnClickListener(this);
        // The checkbox reports through onCheckedChanged, not onClick. CheckBox.setChecked calls
        // this listener whenever the state actually changes, so a setLiveNotice from the presenter
        // after this point also reaches setLiveNoticeEnabled.
        liveNoticeCheckBox.setOnCheckedChangeListener(this);
        emptyCacheText.setOnClickListener(this);
        modifyPasswordText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        presenter.loadSettings();
    }

    @Override
    public void setLiveNotice(boolean isChecked) {
        liveNoticeCheckBox.setChecked(isChecked);
    }

    /**
     * Matches the clicked view by identity against each row field; any other view goes to
     * BaseActivity's handling.
     */
    @Override
    public void onClick(View view) {
        if (view == verifiedText) {
            goVerify();
        } else if (view == emptyCacheText) {
            showClearCacheDialog();
        } else if (view == modifyPasswordText) {
            goModifyPassword();
        } else if (view == aboutUsText) {
            goAboutUs();
        } else if (view == exitLoginText) {
            // Logout and clearing the stored login info run first, then the app restarts at the
            // welcome screen.
            exitLogin();
            restartToWelcome();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setLiveNoticeEnabled(isChecked);
    }

    private void goVerify() {
        MobclickAgent.onEvent(context, "click_myinfo_set_verify");
        VerifiedAnchorActivity.start(context);
    }

    /**
     * The dialog is built on the first call and reused afterwards, so its listeners are attached
     * only once.
     */
    private void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = new BBtvCommonDialog(this);
            clearCacheDialog.setTitleText(getString(R.string.dialog_title));
            clearCacheDialog.setMessageText(getString(R.string.setting_empty_cache_tips));
            clearCacheDialog.setMessageGravity(1);
            clearCacheDialog.setHighlightColor(getResources().getColor(R.color.color_ff512a));
            clearCacheDialog.setConfirmText(getString(R.string.dialog_confirm));
            clearCacheDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm dismisses the dialog, clears the cache through the presenter and
                    // then shows the no-cache toast; cancel only dismisses.
                    clearCacheDialog.dismiss();
                    // 真正清空缓存
                    presenter.clearCache();
                    showToast(R.string.setting_no_cache_tips);
                }
            });
            clearCacheDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCacheDialog.dismiss();
                }
            });
        }
        clearCacheDialog.show();
    }

    private void goModifyPassword() {
        RegisterActivity.start(context, 2);
    }

    private void goAboutUs() {
        AboutUsActivity.start(context);
    }

    private void exitLogin() {
        presenter.logout();
        presenter.clearLoginInfo();
    }

    private void restartToWelcome() {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing activities from the task, so back
        // cannot return to a screen shown before logout; finish() also ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showToast(int stringId) {
        ToastUtils.show(context, stringId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves toolbar menu items unhandled here.
        return false;
    }

    /**
     * The home button acts like the back button; any other item goes to the superclass, whose
     * result decides whether the event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean consumed = false;
        if (id == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
