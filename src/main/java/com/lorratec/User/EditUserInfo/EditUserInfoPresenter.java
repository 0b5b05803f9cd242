/*
 * Drives the profile edit screen for the logged-in user, whose uid is read once from the app when
 * the presenter is built. start loads the profile into the view. saveUserInfo checks the nick and
 * age, then goes straight to update or first through the image uploader, and update chains into
 * reload, so each step starts only after the one before it succeeds. Every failure path ends with
 * showLoading followed by a toast.
 */
package com.lorratec.User.EditUserInfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.Result;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.upload.ImageUploadManager;

/**
 * Shows the login user's profile and saves an edit of it: a new avatar (a local file) is uploaded
 * first, then the profile is updated and reloaded into the app, and userinfoAction is broadcast.
 * The view's showLoading hides its wait dialog after a failure.
 */
public class EditUserInfoPresenter implements EditUserInfoContract.ViewState {

    private Context context;
    private EditUserInfoContract.View2 view;
    private Request request;
    private String uid;

    public EditUserInfoPresenter(Context context, EditUserInfoContract.View2 view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        uid = DamiTVAPP.getInstance().getUser_2().getUid();
        view.onStateChanged(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        request.loadPersonalCenter(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    view.showUserInfo(result.getResult_data());
                } else {
                    failed(result);
                }
            }
        });
    }

    @Override
    public void saveUserInfo(String headImageUrl, final String nick, final int gender, final String age, final String profession, final String sign) {
        // Checks stop at the first failure; nick and age must be non-null, since trim and matches
        // are called on them.
        if (TextUtils.isEmpty(nick.trim())) {
            view.showLoading();
            view.showToastText("昵称不能为空");
        } else if (!age.matches("\\d+")) {
            view.showLoading();
            view.showToastText("年龄不能为空");
        } else if (TextUtils.isEmpty(headImageUrl) || headImageUrl.startsWith("http")) {
            update(headImageUrl, nick, gender, age, profession, sign);
        } else {
            ImageUploadManager uploader = new ImageUploadManager(context, request);
            // The upload key comes from the uploader using uid and the file path; onComplete's
            // imgUrl then replaces the local path in the profile update.
            uploader.upload(headImageUrl, uploader.getAvatarMd5Key(uid, headImageUrl), new ImageUploadManager.UploadCallBack() {
                @Override
                public void onFail() {
                    view.showLoading();
                    view.showToastText("上传失败,请检查图片格式是否正确");
                }

                @Override
                public void onComplete(String key, String imgUrl) {
                    update(imgUrl, nick, gender, age, profession, sign);
                }
            });
        }
    }

    private void update(String headImageUrl, String nick, int gender, String age, String profession, String sign) {
        User user = new User();
        user.setHead_image_url(headImageUrl);
        user.setNick(nick.trim());
        user.setSex(String.valueOf(gender));
        // Age already matched \d+ in saveUserInfo, so parsing here fails only for a number beyond
        // int range.
        user.setAge(Integer.parseInt(age));
        user.setJob(profession);
        user.setSignature(sign);
        request.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
            @Override
            public void onCallback(UserCompleteInfoResult result) {
                if (result.isSuccess()) {
                    reload();
                } else if (result.getResult_code() == 500) {
                    view.showLoading();
                    view.showToastText("只能提交文字,不能提交表情包");
                } else {
                    failed(result);
                }
            }
        });
    }

    /**
     * Fetches the saved profile again so that the app-wide user, the Controller copy and the
     * broadcast's receivers all get the server's version before the view is told the save
     * finished.
     */
    private void reload() {
        request.loadPersonalCenter(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    DamiTVAPP.getInstance().setUser(result.getResult_data());
                    Controller.getInstance(context).setUser(result.getResult_data());
                    context.sendBroadcast(new Intent(DamiTVAPP.userinfoAction));
                    view.onSaveFinished();
                } else {
                    failed(result);
                }
            }
        });
    }

    /**
     * Shared failure path: showLoading first, then a network string or the server message.
     */
    private void failed(Result<?> result) {
        view.showLoading();
        if (result.isNetworkErr()) {
            view.showToast(R.string.not_active_network);
        } else {
            view.showToastText(result.getMsg(context));
        }
    }
}
