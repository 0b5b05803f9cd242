/*
 * Lets the user pick interest tags for a profile and then save it. loadTagList fills up to eight
 * CheckBox children of the root layout with tag names and ids. onCheckedChanged keeps `list` as
 * the checked tags in the order they were checked, and drops the oldest when a third is checked.
 * The next button requires two picks and writes their ids into the user's tag as "[a,b]". If the
 * user has a head image path, it uploads the image first, then calls updateInfo, which opens
 * UserDataActivity on success.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.TagResultList;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.model.Tag;
import com.lorratec.model.User;
import com.lorratec.tools.AnimationUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.MD5Utils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好
 */
public class MyInterestActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private static final String EXTRA_USER = "user";
    /**
     * Checked tags in the order they were checked. onCheckedChanged unchecks the oldest, so there
     * are never more than two entries.
     */
    private ArrayList<StatusInfo> list = new ArrayList<StatusInfo>();
    private ArrayList<StatusInfo> dealList = new ArrayList<StatusInfo>();
    private TextView nameTv;
    private TextView mNextTv;
    private CheckBox checkBox;
    private LinearLayout mRootLayout;
    /**
     * Never assigned, so every request asks for page 0.
     */
    private int pageIndex;
    private int offset = 8;
    private User user;

    public static void actives(Context context, User user) {
        Intent intent = new Intent(context, MyInterestActivity.class);
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        // The user object arrives serialized. This screen sets its tag and image URL and then
        // sends it on.
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        initView();
        initData();

    }

    private void initView() {
        nameTv = (TextView) findViewById(R.id.tv_name);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNextTv.setOnClickListener(this);
        mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
    }

    private void initData() {
        mRequest.loadTagList(pageIndex, offset, new ResultCallback<TagResultList>() {
            @Override
            public void onCallback(TagResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Tag> tags = result.getResult_data();
                    List<Tag> tagList;
                    // At most eight tags are shown. Tag i goes into child i of the root layout, so
                    // the layout needs a CheckBox child for each tag shown.
                    if (tags != null && tags.size() > 8) {
                        tagList = tags.subList(0, 8);
                    } else {
                        tagList = tags;
                    }
                    for (int i = 0; tagList != null && i < tagList.size(); i++) {
                        checkBox = (CheckBox) mRootLayout.getChildAt(i);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setText(tagList.get(i).getName());
                        // The tag id is stored on the view and later cast to String as tagID.
                        checkBox.setTag(tagList.get(i).getId());
                        // The listener is attached only after the text and tag are set.
                        checkBox.setOnCheckedChangeListener(MyInterestActivity.this);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNextTv) {
            // Exactly two tags are needed: fewer shows an error, and more cannot be checked.
            if (list.size() < 2) {
                Toast.makeText(mContext, getString(R.string.my_interest_check_err), Toast.LENGTH_LONG).show();
            } else {
                String head_image_url = user.getHead_image_url();
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                for (StatusInfo info : list) {
                    sb.append(info.tagID).append(",");
                }
                // For ids 3 and 7 the buffer reads "[3,7," and becomes "[3,7]" once the trailing
                // comma is removed. The list is never empty here.
                sb.deleteCharAt(sb.length() - 1);
                sb.append("]");
                user.setTag(sb.toString());
                // With an image path, the profile update runs from the upload's onComplete.
                // Without one it runs at once, and no wait dialog is shown.
                if (!StringUtils.isEmpty(head_image_url)) {
                    showWaitDialog();
                    upload(head_image_url);
                } else {
                    updateInfo();
                }
            }
        }
    }

    public void upload(String head_image_url) {
        User loginUser = Controller.getInstance(mContext).getUser();
        // The upload key is the MD5 of the uid followed by "_head_image", using "0" when no user
        // is logged in. Each user's uploads therefore reuse one key.
        String key = MD5Utils.getMD5String((loginUser == null ? "0" : loginUser.getUid()) + "_head_image");
        new ImageUploadManager(mContext, mRequest).upload(head_image_url, key, new ImageUploadManager.UploadCallBack() {

            @Override
            public void onComplete(String key, String imageUrl) {
                // Swaps the local path for the uploaded URL before the profile is saved.
                user.setHead_image_url(imageUrl);
                updateInfo();
            }

            @Override
            public void onFail() {
                // When the upload fails, only the dialog is hidden and the profile is not saved.
                hideWaitDialog();
            }
        });
    }

    private void updateInfo() {
        mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {

            @Override
            public void onCallback(UserCompleteInfoResult result) {
                // Hides the dialog whatever the result; on the no-upload path it was never shown.
                hideWaitDialog();
                if (result.isSuccess()) {
                    UserDataActivity.actives(mContext, user);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        StatusInfo statusInfo = null;
        LogUtils.d("xx", "viewId=========>>>>" + viewId);
        if (isChecked) {
            // Checking a third box unchecks the oldest one. setChecked(false) re-enters this
            // method with isChecked false and removes that entry before the new one is added.
            if (list.size() >= 2) {
                statusInfo = list.get(0);
                CheckBox checkBox = (CheckBox) findViewById(statusInfo.id);
                checkBox.setChecked(false);
            }
            statusInfo = new StatusInfo();
            statusInfo.id = viewId;
            statusInfo.name = buttonView.getText().toString();
            statusInfo.isChecked = isChecked;
            statusInfo.tagID = (String) buttonView.getTag();
            list.add(statusInfo);
        } else {
            // Finds the entry for this view id. Unchecking a box that is not in the list changes
            // nothing.
            for (StatusInfo info : list) {
                if (info.id == viewId) {
                    statusInfo = info;
                }
            }
            if (statusInfo != null) {
                list.remove(statusInfo);
            }
        }
        if (isChecked) {
            AnimationUtils.increasePropertyAnimation(mContext, buttonView);
        } else {
            AnimationUtils.OutPropertyAnimation(mContext, buttonView);
        }
        updateNameTv();
    }

    /**
     * 刷新
     */
    private void updateNameTv() {
        // Rebuilds the label from the list each time, with names separated by spaces, for example
        // "我的爱好:A B ".
        StringBuffer sb = new StringBuffer("");
        for (StatusInfo statusInfo : list) {
            sb.append(statusInfo.name + " ");
        }
        nameTv.setText("我的爱好:" + sb.toString());
    }

    /**
     * One record per checked box. The view id is used to find the box again for unchecking, the
     * name is shown in the label, and the tag id is sent to the server.
     */
    class StatusInfo {
        private int id = -1;
        private String name = "";
        private boolean isChecked = false;
        private String tagID;
    }
}
