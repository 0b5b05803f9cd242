/*
 * Runs the identity verification screen for the logged-in user. On creation it sizes the two
 * ID-card image views, asks the server for the user's verification status, and puts the form into
 * read-only, editable or resubmit mode. Tapping an image view opens a bottom dialog and records
 * which side was picked; getBundleInfo later saves the delivered bitmap to a fixed file and shows
 * it. Submitting checks the name and ID number, uploads the front image, then the back image, then
 * sends the details with both returned URLs. These asynchronous steps share the name, ID,
 * local-path and upload-URL fields, so they must run in that order.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.http.rs.VerifiedAnchorResult;
import com.lorratec.model.User;
import com.lorratec.model.VerifiedAnchor;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.MD5Utils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.Validator;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VerifiedAnchorActivity extends BaseActivity {


    private ImageView mIdentityCardImg;

    /**
     * Set on each image tap and read by getBundleInfo to decide which side the next bitmap belongs
     * to; false routes it to the back.
     */
    private boolean isFront = false;
    private ImageView mFrontImg;
    private ImageView mVersoImg;
    private User mLoginUser;
    private static final int SELECT_AUTH_CODE = 1;
    /**
     * Holds a local file path under getFilesDir(), not a server URL; it stays empty until a
     * picture is delivered on this screen, and both submit paths check it before uploading.
     */
    private String mFrontIdCardImageUrl;
    /**
     * 身份证反面
     */
    private String mBackIdCardImageUrl;
    /**
     * Server URLs passed to the upload callbacks for the front and back images; the back upload
     * starts only after the front one has set mFontImgUrl.
     */
    private String mFontImgUrl;
    private String mBackImgUrl;
    /**
     * Trimmed form values captured when submit is tapped; verified() reads them later, after the
     * uploads, rather than reading the edit texts again.
     */
    private String name;
    private String idCard;
    private EditText etName;
    private EditText etIdCard;
    /**
     * Stays 0 unless the status check reports a failed review, which sets it to 500 and turns on
     * the resubmit confirmation in onClick.
     */
    private int type;
    private TextView mRightTitleTv;
    /**
     * Last status record from the server; resubmission reuses its photo URLs when no new pictures
     * were taken.
     */
    private VerifiedAnchor result_data;
    private LinearLayout mTwoCardLayout;
    private TextView mVerifiedInfoTv;

    /**
     * Starts this screen with a plain intent and no extras.
     */
    public static void actives(Context context) {
        context.startActivity(new Intent(context, VerifiedAnchorActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initLiveImageLayout needs the
        // image views that initView assigns. initData runs last so that its asynchronous status
        // result sets the final enabled and visibility state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        mLoginUser = Controller.getInstance(mContext).getUser();
        initView();
        initLiveImageLayout();
        initData();
    }

    private void initView() {
        setBarTitle("申请认证");
        setBackClick();
        mIdentityCardImg = (ImageView) findViewById(R.id.iv_identity_card);
        mFrontImg = (ImageView) findViewById(R.id.iv_front);
        mVersoImg = (ImageView) findViewById(R.id.iv_verso);
        TextView rightTv = (TextView) findViewById(R.id.tv_right_title);
        rightTv.setVisibility(View.GONE);
        mRightTitleTv = (TextView) findViewById(R.id.btn_verified_submit);
        etName = (EditText) findViewById(R.id.et_name);
        etIdCard = (EditText) findViewById(R.id.et_card);
        mVerifiedInfoTv = (TextView) findViewById(R.id.tv_verified_info);
        mTwoCardLayout = (LinearLayout) findViewById(R.id.ll_two_card);
        mFrontImg.setOnClickListener(this);
        mVersoImg.setOnClickListener(this);
        mRightTitleTv.setOnClickListener(this);
    }

    private void initData() {
        showWaitDialog();
        // With no logged-in user the status is still requested, using uid "0".
        String uid = mLoginUser == null ? "0" : mLoginUser.getUid();
        mRequest.checkVerified(uid, new ResultCallback<VerifiedAnchorResult>() {
            @Override
            public void onCallback(VerifiedAnchorResult result) {

                hideWaitDialog();
                if (result.isSuccess()) {
                    result_data = result.getResult_data();
                    if (result_data != null) {
                        // Status codes handled below are 0, 1, 2 and 9. Any other value leaves
                        // both edit texts enabled by the next two lines and changes nothing else.
                        int verified_anchor = StringUtils.toInt(result_data.getVerified_anchor());
                        etName.setEnabled(true);
                        etIdCard.setEnabled(true);
                        // Locks every input and hides the submit button so a pending application
                        // cannot be edited.
                        if (verified_anchor == 0) { //待审核
                            etIdCard.setEnabled(false);
                            etName.setEnabled(false);
                            etIdCard.setText(result_data.getId_card());
                            etName.setText(result_data.getFull_name());
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo1(), mFrontImg);
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo2(), mVersoImg);
                            mIdentityCardImg.setImageResource(R.drawable.verify_haveing);
                            mVerifiedInfoTv.setText("审核中,请耐心等待...");
                            mVersoImg.setEnabled(false);
                            mFrontImg.setEnabled(false);
                            mRightTitleTv.setVisibility(View.GONE);

                        } else if (verified_anchor == 1) {//成功
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo1(), mFrontImg);
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo2(), mVersoImg);
                            mIdentityCardImg.setImageResource(R.drawable.verify_success);
                            mVerifiedInfoTv.setText("审核成功！");
                            etName.setText(result_data.getFull_name());
                            // Masks the ID number for display: indices 4 through length-4 become
                            // '*'. For an 18-character number, indices 0–3 and 15–17 are shown, so
                            // the first four and last three characters remain, with 11 stars
                            // between.
                            String idcard = result_data.getId_card();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < idcard.length(); i++) {
                                if (i >= 4 && i <= idcard.length() - 4) {
                                    stringBuilder.append("*");
                                } else {
                                    stringBuilder.append(idcard.charAt(i));
                                }
                            }
                            etIdCard.setText(stringBuilder.toString());
                            etName.setEnabled(false);
                            etIdCard.setEnabled(false);
                            mVersoImg.setEnabled(false);
                            mFrontImg.setEnabled(false);
                            mTwoCardLayout.setVisibility(View.VISIBLE);
                            mRightTitleTv.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo1(), mFrontImg);
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo2(), mVersoImg);
                        } else if (verified_anchor == 2) { //失败

                            mIdentityCardImg.setImageResource(R.drawable.verify_fail);
                            // Marks resubmit mode, so the next submit tap shows the confirmation
                            // dialog instead of going straight to the normal checks.
                            type = 500;
                            mVerifiedInfoTv.setTextColor(getResources().getColor(R.color.color_ff001d));
                            mVerifiedInfoTv.setText("审核失败,请重新提交");
                            mRightTitleTv.setVisibility(View.VISIBLE);
                            etIdCard.setEnabled(true);
                            etName.setEnabled(true);
                            mVersoImg.setEnabled(true);
                            mFrontImg.setEnabled(true);
                            etIdCard.setText(result_data.getId_card());
                            etName.setText(result_data.getFull_name());
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo1(), mFrontImg);
                            ImageLoader.getInstance().displayImage(result_data.getCard_photo2(), mVersoImg);
                        } else if (verified_anchor == 9) { //未申请
                            mIdentityCardImg.setImageResource(R.drawable.id_card);
                            etIdCard.setEnabled(true);
                            etName.setEnabled(true);
                            mVersoImg.setEnabled(true);
                            mFrontImg.setEnabled(true);
                            mRightTitleTv.setVisibility(View.VISIBLE);
                            mRightTitleTv.setText("提交");
                        }
                    }
                } else {
                    // A failed status request leaves the views in their layout defaults and only
                    // shows the server message.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initLiveImageLayout() {
        //手机屏幕宽度面
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int dp5 = AndroidUtils.dip2px(mContext, 5f);
        // Each image takes half the screen width minus four 5dp units, with a 1.36 width-to-height
        // ratio. For example, a 1080px-wide screen where 5dp is 15px gives width 540 - 60 = 480
        // and height 480 / 1.36 ≈ 352.9, truncated to 352.
        int width = (screenwidth / 2) - (dp5 * 4);
        int height = (int) (width / 1.36f);

        LogUtils.d("xx", "width=" + width + ",height=" + height);
        // One LayoutParams instance is shared by both image views, so both always get the same
        // size and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        layoutParams.leftMargin = dp5;
        layoutParams.topMargin = dp5;
        layoutParams.rightMargin = dp5;
        layoutParams.bottomMargin = dp5;
        mFrontImg.setLayoutParams(layoutParams);
        mFrontImg.setPadding(0, 0, 0, 0);
        mFrontImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mVersoImg.setLayoutParams(layoutParams);
        mVersoImg.setPadding(0, 0, 0, 0);
        mVersoImg.setScaleType(ImageView.ScaleType.FIT_XY);


    }

    @Override
    protected boolean hasNeedCut() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // isFront is set right after the dialog is shown; it only has to be correct by the time
        // getBundleInfo receives the bitmap.
        if (v == mFrontImg) {
            BottomDialog bottomDialog = new BottomDialog(mContext);
            bottomDialog.show();
            isFront = true;
        } else if (v == mVersoImg) {
            BottomDialog bottomDialog = new BottomDialog(mContext);
            bottomDialog.show();
            isFront = false;
        } else if (v == mRightTitleTv) {

            // Captured here so the async upload chain and verified() send exactly what was on
            // screen at the tap.
            name = etName.getText().toString().trim();
            idCard = etIdCard.getText().toString().trim();

            // Type is set to 500 only when the status is 2 (failed). That mode is used only when
            // the name and ID number pass the checks below; otherwise those checks report them.
            if (type == 500 && !TextUtils.isEmpty(name) && StringUtils.calcTextSize(name) <= 40
                    && !TextUtils.isEmpty(idCard) && Validator.IDCardValidate(idCard)) { //当记录状态失败，重新提交

                // Confirmation for resubmitting after a failed review; the confirm button decides
                // whether new pictures must be uploaded.
                YSXDialogFragment mYsxDialogFragment = new YSXDialogFragment.Builder(mContext)
                        .setCancelable(true)
                        .setTitle("提示")
                        .setContent("请重新拍照上传,并确认个人信息准确性")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both new pictures means the upload chain runs; exactly one new
                                // picture shows a toast asking for the other side; neither means
                                // the earlier server photos are resubmitted without uploading.
                                if (!TextUtils.isEmpty(mFrontIdCardImageUrl) && !TextUtils.isEmpty(mBackIdCardImageUrl)) {
                                    commitVerifiedAnchor();
                                } else if (TextUtils.isEmpty(mFrontIdCardImageUrl) && !TextUtils.isEmpty(mBackIdCardImageUrl)) {
                                    Toast.makeText(mContext, "正面也一起换一下吧", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(mFrontIdCardImageUrl) && TextUtils.isEmpty(mBackIdCardImageUrl)) {
                                    Toast.makeText(mContext, "反面也一起换一下吧", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Sends the stored server URLs from the failed record
                                    // directly, so no wait dialog is shown on this path.
                                    verified(result_data.getCard_photo1(), result_data.getCard_photo2());
                                }
                            }
                        })
                        .create();
                Dialog mConfirmDialog = mYsxDialogFragment.createDialog(mContext, v, false);
                mConfirmDialog.show();

            } else { //正常审核提交

                // Checks run in order: empty name, name size over 40 as counted by calcTextSize,
                // empty ID, ID format, then both local pictures; only the first failure is
                // reported.
                int size = StringUtils.calcTextSize(name);
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(mContext, "真实姓名不能为空!", Toast.LENGTH_LONG);
                } else if (size > 40) {
                    Toast.makeText(mContext, "姓名长度不超过40个字符", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.showToast(mContext, "身份证号不能为空!", Toast.LENGTH_LONG);
                } else if (!Validator.IDCardValidate(idCard)) {
                    ToastUtil.showToast(mContext, "身份证号格式不正确!", Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(mFrontIdCardImageUrl) || TextUtils.isEmpty(mBackIdCardImageUrl)) {
                    ToastUtil.showToast(mContext, "请上传身份证正反面!", Toast.LENGTH_LONG);
                } else {
                    commitVerifiedAnchor();
                }
            }
        }
    }

    private void uploadBackImg() {
        //反面
        String key2 = MD5Utils.getMD5String(mLoginUser.getUid() + "_identity_2");
        ImageUploadManager uploadManager2 = new ImageUploadManager(mContext, mRequest);
        uploadManager2.upload(mBackIdCardImageUrl, key2, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onFail() {
                // On failure the chain stops here: nothing is submitted and the wait dialog opened
                // in commitVerifiedAnchor is closed.
                ToastUtil.showToast(mContext, "图片上传失败", Toast.LENGTH_LONG);
                hideWaitDialog();
            }

            @Override
            public void onComplete(String key, String imageUrl) {
                // Last step of the chain: mFontImgUrl was set by the front upload before this
                // method was called, so both URLs are ready for verified().
                mBackImgUrl = imageUrl;
                verified(mFontImgUrl, mBackImgUrl);

            }
        });
    }

    private void verified(String cardPhoto1, String cardPhoto2) {
        // Also closes the wait dialog, since a caller may have opened one before the uploads.
        if (mLoginUser == null) {
            hideWaitDialog();
            ToastUtil.showToast(mContext, "请先登录", Toast.LENGTH_LONG);
            return;
        }

        // Sends the name and ID captured at tap time together with the two photo URLs; on success
        // the screen closes, otherwise the server message is shown and the form stays as it is.
        mRequest.verified(mLoginUser.getUid(), name, idCard,
                cardPhoto1, cardPhoto2, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            ToastUtil.showToast(mContext, "提交成功", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }

                    }
                });
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap, Uri saveUri) {
        // Ignores the saved Uri and handles only the bitmap.
        getBundleInfo(bitmap);

    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        if (isFront) {
            // Fixed file names mean each new picture for a side overwrites the previous one in the
            // app's files directory.
            ImageUtils.saveBitmap(getFilesDir(), "id_card_front_.png", bitmap);

            mFrontIdCardImageUrl = getFilesDir() + File.separator + "id_card_front_.png";
            // Shows the rotated bitmap that setrotaingImage returns, not the raw bitmap, while the
            // saved file path is what gets uploaded.
            Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), mFrontIdCardImageUrl, bitmap);
            mFrontImg.setImageBitmap(bitmap1);
        } else {
            ImageUtils.saveBitmap(getFilesDir(), "id_card_back_.png", bitmap);
            mBackIdCardImageUrl = getFilesDir() + File.separator + "id_card_back_.png";
            Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), mBackIdCardImageUrl, bitmap);
            mVersoImg.setImageBitmap(bitmap1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void commitVerifiedAnchor() {

        // The login check comes before showWaitDialog, so a missing user never leaves the dialog
        // open.
        if (mLoginUser == null) {
            ToastUtil.showToast(mContext, "请先登录", Toast.LENGTH_LONG);
            return;
        }
        showWaitDialog();
        //正面
        String keyframt = MD5Utils.getMD5String(mLoginUser.getUid() + "_identity_1");
        ImageUploadManager uploadManagerfront = new ImageUploadManager(mContext, mRequest);
        uploadManagerfront.upload(mFrontIdCardImageUrl, keyframt, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onFail() {
                ToastUtil.showToast(mContext, "图片上传失败", Toast.LENGTH_LONG);
                hideWaitDialog();
            }

            @Override
            public void onComplete(String key, String imageUrl) {

                // Stores the front URL before starting the back upload, which depends on it when
                // it calls verified().
                mFontImgUrl = imageUrl;
                uploadBackImg();
            }
        });

    }
}
