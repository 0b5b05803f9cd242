/*
 * Lets the signed-in user edit their profile: avatar, nickname, gender, age, profession and
 * signature. The presenter fills the form through showUserInfo. It reports a finished save through
 * onSaveFinished, which returns RESULT_OK to whoever launched the screen through start. Clicks on
 * the save button, avatar, gender label and clear buttons all land in one onClick, and the gender
 * and avatar choices come back through the shared topClick and bottomClick callbacks. headImageUrl
 * ties these together: it starts as the loaded avatar URL, becomes a local file path once a photo
 * is picked, and is sent unchanged on save.
 */
package com.lorratec.User.EditUserInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.Base.BasePictureActivity;
import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Acts both as the presenter's view and as the callback of its two bottom-list dialogs, so this
 * one instance receives every gender and avatar choice.
 */
public class EditUserInfoActivity extends BasePictureActivity implements EditUserInfoContract.View2, BBtvBottomListDialog.BottomListDialogCallBack{

    private TextView saveButton;
    private CircleImageView userIcon;
    private EditText nickEdit;
    private ImageView clearNickButton;
    private TextView  sexText;
    private EditText  ageEdit;
    private EditText  professionEdit;
    private ImageView clearProfessionButton;
    private EditText  signEdit;
    private ImageView clearSignButton;
    private EditUserInfoPresenter presenter;
    private ClearButtonFocusListener focusListener;
    private BBtvBottomListDialog sexDialog;
    private BBtvBottomListDialog avatarDialog;
    private BBtvCommonDialog exitDialog;
    private Toolbar toolbar;
    private String headImageUrl;
    /**
     * Launches the screen for a result; the caller sees RESULT_OK only after a save completes, and
     * the default canceled result when the user gives up through the exit dialog.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info2);
        presenter = new EditUserInfoPresenter(context, this, apiClient);
        presenter.start();
    }

    @Override
    public void onStateChanged(EditUserInfoContract.ViewState viewState) {

    }

    @Override
    public void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.edit_user_info_title);
        setSupportActionBar(toolbar);
        saveButton = (TextView) findViewById(R.id.tv_right_click_tips);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.edit_user_info_save);
        userIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        clearNickButton = (ImageView) findViewById(R.id.iv_nick_clear);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageEdit = (EditText) findViewById(R.id.et_age);
        professionEdit = (EditText) findViewById(R.id.et_profession);
        clearProfessionButton = (ImageView) findViewById(R.id.iv_profession_clear);
        signEdit = (EditText) findViewById(R.id.et_sign);
        clearSignButton = (ImageView) findViewById(R.id.iv_sign_clear);
    }

    @Override
    public void initListeners() {

        focusListener = new ClearButtonFocusListener();
        nickEdit.setOnFocusChangeListener(focusListener);
        professionEdit.setOnFocusChangeListener(focusListener);
        signEdit.setOnFocusChangeListener(focusListener);
        saveButton.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        clearNickButton.setOnClickListener(this);
        sexText.setOnClickListener(this);
        clearProfessionButton.setOnClickListener(this);
        clearSignButton.setOnClickListener(this);
    }

    @Override
    public void showUserInfo(User user) {
        headImageUrl=user.getHead_image_url();
        ImageLoader.getInstance().displayImage(headImageUrl, userIcon, ImageUtils.getDefaultOptions());
        nickEdit.setText(user.getNick());
        // Only a value of 1 shows the man label; 0, 2 or any other value the conversion yields
        // shows the woman label, and onClick later reads that label back to rebuild the gender
        // code.
        int sex = StringUtils.toInt(user.getSex());
        sexText.setText(sex == 1 ? R.string.edit_user_info_man : R.string.edit_user_info_woman);
        ageEdit.setText(String.valueOf(user.getAge()));
        professionEdit.setText(user.getJob());
        String signature = user.getSignature();
        // An empty or null signature leaves the edit field itself empty and shows the placeholder
        // string as a hint.
        signEdit.setHint(R.string.str_empty_signature);
        signEdit.setText(TextUtils.isEmpty(signature) ? "" : signature);
    }

    @Override
    public void showLoading() {
        hideWaitDialog();
    }

    @Override
    public void onSaveFinished() {
        // RESULT_OK tells the launching activity that the profile was saved, and the screen then
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initViews; any other clicked
        // view is passed on to the base class.
        if (view == saveButton) {
            showWaitDialog();
            String nick = nickEdit.getText().toString();
            String age = ageEdit.getText().toString();
            String profession = professionEdit.getText().toString();
            String sign = signEdit.getText().toString();
            // 1 for male, 0 for female
            int gender = getString(R.string.edit_user_info_man).equals(sexText.getText().toString()) ? 1 : 0;
            // Age is passed as the raw field text, unparsed.
            presenter.saveUserInfo(headImageUrl, nick, gender, age, profession, sign);
        } else if (view == userIcon) {
            showAvatarDialog();
        } else if (view == clearNickButton) {
            nickEdit.setText("");
        } else if (view == sexText) {
            showSexDialog();
        } else if (view == clearProfessionButton) {
            professionEdit.setText("");
        } else if (view == clearSignButton) {
            signEdit.setText("");
        } else {
            super.onClick(view);
        }
    }

    /**
     * The dialog is built on first use and then reused. Its two items map to topClick and
     * bottomClick, in that order.
     */
    private void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new BBtvBottomListDialog(context);
            sexDialog.setBottomListCallBack(this);
            sexDialog.setBtnText(getString(R.string.edit_user_info_man), getString(R.string.edit_user_info_woman));
            sexDialog.isShowTopBtn(true);
        }
        sexDialog.show();
    }

    private void dismissSexDialog() {
        if (null != sexDialog && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
    }

    /**
     * This dialog shares the BottomListDialogCallBack with the sex dialog. Item one, take photo, arrives
     * as topClick, and item two, album, arrives as bottomClick.
     */
    private void showAvatarDialog() {

        if (avatarDialog == null) {
            avatarDialog = new BBtvBottomListDialog(context);
            avatarDialog.setBottomListCallBack(this);
            avatarDialog.setBtnText(getString(R.string.base_common_take_photos), getString(R.string.base_common_photo_from_album));
            avatarDialog.isShowTopBtn(true);
        }
        avatarDialog.show();
    }

    private void dismissAvatarDialog() {
        if (null != avatarDialog && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }

    /**
     * Built once and reused; continuing only dismisses it, while giving up dismisses and finishes
     * without calling setResult, so unsaved edits are dropped.
     */
    private void showExitConfirmDialog() {
        if (exitDialog == null) {
            exitDialog = new BBtvCommonDialog(context);
            exitDialog.setTitleGone();
            exitDialog.setContent(getString(R.string.edit_user_info_no_save_notice));
            exitDialog.setBtnCancel(getString(R.string.edit_user_info_continuing));
            exitDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.setBtnConfirm(getString(R.string.edit_user_info_give_up));
            exitDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledResult;
        // The toolbar's home arrow does not leave directly; it first asks for confirmation through
        // the exit dialog.
        if (item.getItemId() == android.R.id.home) {
            showExitConfirmDialog();
            handledResult = true;
        } else {
            handledResult = super.onOptionsItemSelected(item);
        }
        return handledResult;
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToastText(String text) {
        ToastUtil.showToast(context, text, 0);
    }

    /**
     * One instance is shared by the three edit fields; each field's clear button is visible only
     * while that field has focus, and other views are ignored.
     */
    private class ClearButtonFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view == nickEdit) {
                clearNickButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            } else if (view == professionEdit) {
                clearProfessionButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            } else if (view == signEdit) {
                clearSignButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        }
    }
    /**
     * Both dialogs report their first item here, so the dialog that is currently showing decides
     * the action: the sex dialog sets the man label, and the avatar dialog opens the camera.
     */
    @Override
    public void topClick() {
        if (null != sexDialog && sexDialog.isShowing()) {
            sexText.setText(R.string.edit_user_info_man);
            dismissSexDialog();
        }
        if (null != avatarDialog && avatarDialog.isShowing()) {
            openCamera();
            dismissAvatarDialog();
        }
    }

    /**
     * Mirror of topClick for the second item: the sex dialog sets the woman label, and the avatar
     * dialog opens the album.
     */
    @Override
    public void bottomClick() {
        if (null != sexDialog && sexDialog.isShowing()) {
            sexText.setText(R.string.edit_user_info_woman);
            dismissSexDialog();
        }
        if (null != avatarDialog && avatarDialog.isShowing()) {
            openAlbum();
            dismissAvatarDialog();
        }
    }

    @Override
    protected void onImagePicked(Bitmap photo) {
        // The photo is handed to ImageUtils.saveBitmap under a fixed name in the app's files
        // directory, and headImageUrl is set to the matching path, so a later save sends that
        // local path instead of the earlier URL.
        ImageUtils.saveBitmap(getFilesDir(), "user_head_.png",photo);
        headImageUrl=getFilesDir()+ File.separator+"user_head_.png";
        Bitmap b= ImageUtils.loadBitmap(getFilesDir(),headImageUrl,photo);
        userIcon.setImageBitmap(b);
    }
}
