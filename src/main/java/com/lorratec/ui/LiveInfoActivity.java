/*
 * Prepares an anchor's live broadcast. The anchor enters a room title, picks a cover image and a
 * category, and can share the room to social platforms before going live. On creation the activity
 * fetches the category list into listChooseInfo and the live info that supplies share_url.
 * Pressing start validates the form with check() and shares to WeChat Moments through liveShare.
 * After the share completes, it uploads a local cover if needed, sends the room details with
 * updateAnchorHouse, gets a push URL if none is held and opens CameraLiveActivity; title,
 * mImageUrl, mTypeid and liveUrl carry state between these asynchronous callbacks.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.PPWListAdapter;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AuthTypeResultList;
import com.lorratec.http.rs.LiveInfoResult;
import com.lorratec.http.rs.PushTokenResult;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.AuthType;
import com.lorratec.model.PushToken;
import com.lorratec.model.User;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.CustomerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private UploadManager uploadManager;
    private String uploadFilePath;
    private long uploadFileLength;
    private int uploadLastOffset;
    private long uploadLastTimePoint;

    /**
     * Preference key holding 1 when the notice checkbox is ticked and 0 when it is not; initView
     * writes it once and onCheckedChanged writes it again on every change.
     */
    public static final String KEY_SEND_NOTICE = "send_notice";

    private int anchorId;
    private User mUser;
    /**
     * Id sent with every request here; it is "0" when Controller has no logged-in user.
     */
    private String uid;

    private DisplayImageOptions displayImageOptions;
    private ImageView iv_weixin;//微信
    private ImageView iv_qq;//Q Q
    private ImageView iv_weibo;//微博
    private ImageView iv_circle;//朋友圈
    private ImageView iv_qzone;//Q Q 空间
    private ImageView mHeaderBackImg;
    private EditText mEtLivingTitle;
    private ImageView mIvLivingCover;
    private TextView mTvGetLivingCover;
    private TextView mStartLiveTv;
    private TextView txv_select_type;
    private CheckBox mCheckBox;
    /**
     * Push URL from the push-token request; once it is set, a later successful room update skips
     * that request and opens CameraLiveActivity with it directly.
     */
    protected String liveUrl;
    private boolean isComplete = false;
    private String mHeadImagePath;
    /**
     * Holds either a remote URL, the user's head image picked in the bottom dialog, or a local
     * file path from getBundleInfo; liveShare tells them apart by the "http" prefix.
     */
    protected String mImageUrl;//直播封面的url
    private PopupWindow choosepanel = null;

    /**
     * Selected category id, set either from the popup list or from onActivityResult; check()
     * refuses to start while it is empty.
     */
    private String mTypeid;
    private String mTypeName;
    /**
     * Category rows for the popup, each with keys "id", "rid" and "text", plus "check" once the
     * popup has been shown with a selection.
     */
    private ArrayList<HashMap<String, Object>> listChooseInfo;
    private ListView listview;
    private static final int SELECT_TYPE_CODE = 1;
    /**
     * Trimmed title stored by check(); the share calls and updateAnchorHouse read this field
     * rather than the text box.
     */
    private String title;
    /**
     * Share link taken from the live-info response; it stays null if that request fails or has not
     * returned yet.
     */
    protected String share_url;


    public static void active(Context context) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        // Caching is off because every cover is written to the same file name, so a cached copy
        // would keep showing the previous cover.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
        initView();
        initData();
    }

    private void initView() {
        setBackClick();
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
        iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
        mHeaderBackImg = (ImageView) findViewById(R.id.iv_back);
        mHeaderBackImg.setOnClickListener(this);
        mEtLivingTitle = (EditText) findViewById(R.id.et);
        mIvLivingCover = (ImageView) findViewById(R.id.iv_live_cover);
        mTvGetLivingCover = (TextView) findViewById(R.id.tv_modify_cover);
        // An alpha of 120 out of 255 makes the cover button's background translucent over the
        // cover image.
        mTvGetLivingCover.getBackground().setAlpha(120);
        mStartLiveTv = (TextView) findViewById(R.id.tv_start_live);
        txv_select_type = (TextView) findViewById(R.id.txv_select_type);
        mCheckBox = (CheckBox) findViewById(R.id.check_box);
        mTvGetLivingCover.setOnClickListener(this);
        mStartLiveTv.setOnClickListener(this);
        txv_select_type.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        iv_weixin.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN));//微信好友
        iv_circle.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN_CIRCLE));//微信朋友圈
        iv_qq.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QQ));//QQ好友
        iv_qzone.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QZONE));//QQ空间
        iv_weibo.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.SINA));//微博
        // Records the checkbox's initial state, since onCheckedChanged fires only on later
        // changes.
        GPreferencesUtils.putInt(mContext, KEY_SEND_NOTICE, mCheckBox.isChecked() ? 1 : 0);
        mUser = Controller.getInstance(mContext).getUser();
        // uid is read once here, before initData uses it for the live-info request.
        uid = mUser == null ? "0" : mUser.getUid();

    }

    private void initData() {
        // Both requests start together; the category list fills in asynchronously, so the popup
        // may be empty if it is opened before the response arrives.
        initPopTypeDate();
        mRequest.loadLiveInfo(uid, mLiveInfoResult);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bottom dialog's listener uses the logged-in user's head image as the cover,
        // replacing any local cover held in mImageUrl.
        if (v == mTvGetLivingCover) {
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.setVisibility(View.VISIBLE);
            dialog.show();
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User mUser = Controller.getInstance(mContext).getUser();
                    mImageUrl = mUser.getHead_image_url();
                    ImageLoader.getInstance().displayImage(mImageUrl, mIvLivingCover, ImageUtils.getAvatarOptions());
                }
            });

        } else if (v == txv_select_type) {
            showPopType(v);
        } else if (v == mStartLiveTv) {
            // The start button is disabled while validation and the share call run, and it is
            // re-enabled on both the failure and the success path.
            mStartLiveTv.setEnabled(false);
            if (!check()) {
                mStartLiveTv.setEnabled(true);
                return;
            } else {
                liveShare();
                mStartLiveTv.setEnabled(true);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a non-empty title, a title
     * size from StringUtils.calcTextSize of at most 50, a cover, then a category. As a side
     * effect, title holds the trimmed text even when a later check fails.
     */
    private boolean check() {
        title = mEtLivingTitle.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(mContext, "请输入房间标题", Toast.LENGTH_LONG);
            return false;
        } else if (StringUtils.calcTextSize(title) > 50) {
            ToastUtil.showToast(mContext, "房间标题长度不能超过50个字符", Toast.LENGTH_LONG);
            return false;
        } else if (TextUtils.isEmpty(mImageUrl)) {
            ToastUtil.showToast(mContext, "请上传直播封面图", Toast.LENGTH_LONG);
            return false;
        } else if (TextUtils.isEmpty(mTypeid)) {
            ToastUtil.showToast(mContext, "请选择分类", Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    private void liveShare() {
        User mUser = Controller.getInstance(mContext).getUser();
        String nick = mUser == null ? "" : mUser.getNick();
        ShareUtils.shareUploaded(this, SHARE_MEDIA.WEIXIN_CIRCLE, nick, title, mImageUrl, share_url, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // The wait dialog stays up until the upload or the room update ends; the later
                // callbacks hide it.
                showWaitDialog();
                // A cover starting with "http" is already remote and goes straight to the update.
                // A local path, such as the files-dir live_cover_.png, is uploaded first and
                // replaced by the returned URL.
                if (mImageUrl.startsWith("http")) {
                    updateAnchorHouse();
                } else {
                    ImageUploadManager manage = new ImageUploadManager(mContext, mRequest);
                    // The upload key comes from ImageUploadManager and is derived from uid.
                    String filePath = manage.getVideoThumbnailMd5Key(uid);
                    manage.upload(mImageUrl, filePath, new ImageUploadManager.UploadCallBack() {
                        @Override
                        public void onComplete(String filePath, String imgUrl) {
                            mImageUrl = imgUrl;
                            updateAnchorHouse();
                        }

                        @Override
                        public void onFail() {
                            hideWaitDialog();
                        }
                    });
                }
            }
        });
    }

    private void updateAnchorHouse() {
        // The title sent here is the trimmed value that check() stored.
        mRequest.updateAnchorHouse(uid, title, mImageUrl, String.valueOf(1), mTypeid, mSimpleResult);
    }

    private String checkTitle() {
        String title = mEtLivingTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title) && title.length() <= 30) {
            return title.trim().replaceAll("\r|\n", "");
        } else {
            return null;
        }
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap, Uri uri) {
        getBundleInfo(bitmap);
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        // The bitmap is saved as live_cover_.png in the app files dir, and mImageUrl is set to
        // that same path, so each new cover overwrites the last one.
        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "live_cover_" + ".png", bitmap);
        mImageUrl = getFilesDir() + File.separator
                + "live_cover_" + ".png";

        // The EXIF orientation is read from the saved file; when it is non-zero, the bitmap is
        // rotated by that many degrees and saved over the same file.
        int degree = ImageUtils.getExifOrientation(this.mImageUrl);
        if (degree != 0) {
            Bitmap bitmap1 = ImageUtils.rotaingImageView(bitmap,
                    degree);
            mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(),
                    "live_cover_" + ".png", bitmap1);
        }

        // If saving returned null, the URI is empty, the button shows "拍摄封面" and the loader gets
        // an empty URI; otherwise the label becomes "重新拍摄".
        String pathUri = mHeadImagePath == null ? "" : Uri.fromFile(new File(mHeadImagePath))
                .toString();

        mTvGetLivingCover.setText(TextUtils.isEmpty(pathUri) ? "拍摄封面" : "重新拍摄");
        ImageUtils.getImageLoader().displayImage(pathUri, mIvLivingCover, displayImageOptions);
    }

    private ResultCallback<LiveInfoResult> mLiveInfoResult = new ResultCallback<LiveInfoResult>() {
        @Override
        public void onCallback(LiveInfoResult result) {
            // Only share_url is kept from a successful result; a failure shows the server's
            // message instead.
            hideWaitDialog();
            if (result.isSuccess()) {
                User user = result.getLiveInfo();
                share_url = user.getShare_url();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Stores the returned publish URL in liveUrl, so a later start skips this request, and then
     * opens the camera screen with it.
     */
    private ResultCallback<PushTokenResult> mPullTokenResult = new ResultCallback<PushTokenResult>() {
        @Override
        public void onCallback(PushTokenResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                PushToken pushToken = result.getResult_data();
                liveUrl = pushToken.getPublish_url();
                CameraLiveActivity.active(mContext, liveUrl);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    private ResultCallback<SimpleResult> mSimpleResult = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            // On success, the title and cover URL are saved to SpUtils. If liveUrl is still null,
            // the wait dialog stays up while the push token loads; otherwise it is hidden and the
            // camera screen opens at once. Failures hide the dialog and show a network or server
            // message.
            if (result.isSuccess()) {
                // This saves the title trimmed by check(), the same title the server got.
                SpUtils.setLiveImgTitle(title);
                SpUtils.setLiveImgUrl(mImageUrl);
                if (liveUrl == null) {
                    mRequest.loadPushToken(uid, mPullTokenResult);
                } else {
                    hideWaitDialog();
                    CameraLiveActivity.active(mContext, liveUrl);
                }
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                hideWaitDialog();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                hideWaitDialog();
            }
        }
    };

    private void showDialog() {
        YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(mContext)
                .setContent(getString(R.string.str_live_info_dialog_tips))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();

        Dialog dialog = dialogFragment.createDialog(mContext, null, false);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GPreferencesUtils.putInt(mContext, KEY_SEND_NOTICE, isChecked ? 1 : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's own references to the three response callbacks when it is
        // destroyed.
        if (mLiveInfoResult != null) {
            mLiveInfoResult = null;
        }
        if (mPullTokenResult != null) {
            mPullTokenResult = null;
        }
        if (mSimpleResult != null) {
            mSimpleResult = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for SELECT_TYPE_CODE is handled; its "name" and "id" extras
        // replace the current category, just as a popup pick does.
        if (requestCode == SELECT_TYPE_CODE && resultCode == RESULT_OK) {
            mTypeName = data.getStringExtra("name");
            mTypeid = data.getStringExtra("id");
            txv_select_type.setText(mTypeName);
        }
    }

    private void initPopTypeDate() {
        listChooseInfo = new ArrayList<HashMap<String, Object>>();
        // Each category becomes a row with its id, a fixed "rid" of "-1" and its name as "text"; a
        // failed response leaves the list empty.
        mRequest.GetUserTypeList(0, 100, "/cate/get_list", "0", new ResultCallback<AuthTypeResultList>() {
            @Override
            public void onCallback(AuthTypeResultList result) {
                if (result.isSuccess()) {
                    List<AuthType> authTypes = result.getResult_data();
                    for (AuthType authType : authTypes) {
                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("id", authType.getId());
                        map1.put("rid", "-1");
                        map1.put("text", authType.getName());
                        listChooseInfo.add(map1);
                    }
                }
            }
        });
    }

    private void showPopType(View v) {
        // Before the popup shows, each row is flagged "1" when its id equals mTypeid and "0"
        // otherwise; with no selection yet, the flags are left untouched.
        for (int i = 0; i < listChooseInfo.size(); i++) {
            if (mTypeid != null)
                listChooseInfo.get(i).put("check", listChooseInfo.get(i).get("id").equals(mTypeid) ? "1" : "0");
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // A new popup and a new adapter are built on each call, both over the same listChooseInfo
        // list.
        choosepanel = CustomerPopWindow.makePopupWindowLayout(mContext, R.layout.choose_list_view,
                R.style.AnimationChooseitemotherFade_down);
        choosepanel.showAsDropDown(v);

        listview = (ListView) choosepanel.getContentView().findViewById(R.id.list);
        listview.setOnItemClickListener(listview_ItemClick);

        PPWListAdapter adapter = new PPWListAdapter(mContext, listChooseInfo);
        listview.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener listview_ItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed first, then the clicked row's "text" and "id" become the
            // selected category.
            choosepanel.dismiss();
            Map<String, Object> info = listChooseInfo.get(position);
            mTypeName = info.get("text").toString();
            mTypeid = info.get("id").toString();
            txv_select_type.setText(mTypeName);

        }
    };

    /**
     * Each share icon carries its own platform; a click shares only after check() passes, using
     * the trimmed title, the cover and share_url.
     */
    private class ShareOnClickListener implements View.OnClickListener {
        private SHARE_MEDIA media;

        public ShareOnClickListener(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public void onClick(View v) {
            if (check()) {
                User mUser = Controller.getInstance(mContext).getUser();
                String nick = mUser.getNick();
                ShareUtils.shareUploadedVideo(LiveInfoActivity.this, media, nick, title, mImageUrl, share_url);
            }
        }
    }
}
