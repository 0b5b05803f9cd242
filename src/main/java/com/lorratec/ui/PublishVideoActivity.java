/*
 * Collects a title, cover image and category for a recorded video and saves them before upload.
 * The cover starts as a thumbnail made from the video file. A picked image delivered through
 * getBundleInfo, or the user's head image URL, can replace it. The category comes back from
 * SelectAuthTypeActivity in onActivityResult. Confirm checks the title and then the category,
 * writes everything to the local database keyed by the video path with the PREPARED upload state,
 * and hands over to RecordVideoListActivity for the same activity id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.db.DbManager;
import com.lorratec.model.User;
import com.lorratec.model.Video;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.UploadType;
import com.lorratec.view.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class PublishVideoActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to pick out the category picker's result.
     */
    private static final int SELECT_TYPE_CODE = 1;
    private static final String EXTRA_VIDEO_PATH = "videoPath";
    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private TextView mConfirmTv;
    private TextView mChangeConverTv;
    private TextView mUseHeadTv;
    private TextView mChoose_type;
    private EditText mTitleEt;
    private ImageView mVideoThumb;
    private LinkedBlockingQueue<Video> taskQueue = new LinkedBlockingQueue<>();
    private String videoPath;
    private String activityID;
    /**
     * picPath holds the cover that will be saved. It is a local file path for the generated
     * thumbnail or a picked image, and a remote URL after the head image is chosen.
     */
    private String picPath;
    private String mTypeName, mTypeid;

    public static void actives(Context context, String videoPath, String activityID) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        initView();
        initCoverLayout();
    }

    private void initView() {
        setBackClick();
        setBarTitle("发布视频");
        mConfirmTv = (TextView) findViewById(R.id.tv_right_title);
        mChangeConverTv = (TextView) findViewById(R.id.tv_change_conver);
        mUseHeadTv = (TextView) findViewById(R.id.tv_use_head);
        mTitleEt = (EditText) findViewById(R.id.et_video_title);
        mVideoThumb = (ImageView) findViewById(R.id.iv_video_cover);
        picPath = AndroidUtils.getVideoThumbnail(mContext, videoPath);
        ImageLoader.getInstance().displayImage("file://" + picPath, mVideoThumb);
        mChoose_type = (TextView) findViewById(R.id.choose_type);

        mConfirmTv.setOnClickListener(this);
        mChangeConverTv.setOnClickListener(this);
        mUseHeadTv.setOnClickListener(this);
        mChoose_type.setOnClickListener(this);
    }

    private void initCoverLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = AndroidUtils.dip2px(mContext, 5);
        final int width = screenWidth / 2;
        // The cover is half the screen wide with a 1.29 width-to-height ratio. On a 1080 px screen
        // the width is 540 and the height is 540 / 1.29 = 418.6, truncated to 418.
        final int height = (int) (width / 1.29f);
        LogUtils.d("xx", "width=" + width + ",height=" + height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        mVideoThumb.setLayoutParams(lp);
        mVideoThumb.setPadding(0, 0, 0, 0);
        mVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mConfirmTv) {
            String title = mTitleEt.getText().toString().trim();
            // The title is checked before the category, so only the first missing field is
            // reported.
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showToast(mContext, "请输入视频标题", Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(mTypeid)) {
                ToastUtil.showToast(mContext, "请选择视频类型", Toast.LENGTH_LONG);
            } else {
                // The check above ensures mTypeid is set before it is stored. Finishing after
                // opening the list removes this screen from the back stack.
                DbManager.getInstance().updateDbTitleAndThumb(videoPath, title, picPath, UploadType.PREPARED.value(), activityID, mTypeid);
                LogUtils.e("active", activityID);
                RecordVideoListActivity.actives(mContext, activityID);
                finish();
            }
        } else if (v == mChangeConverTv) {
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
        } else if (v == mUseHeadTv) {
            User loginUser = Controller.getInstance(mContext).getUser();
            picPath = loginUser.getHead_image_url();
            ImageLoader.getInstance().displayImage(picPath, mVideoThumb);
        } else if (v == mChoose_type) {
            Intent intent = new Intent(mContext, SelectAuthTypeActivity.class);
            intent.putExtra("page", "LiveInfoActivity");
            startActivityForResult(intent, SELECT_TYPE_CODE);
        }
    }

    @Override
    protected void getBundleInfo(final Bitmap bitmap, Uri uri) {
        // The Uri is ignored; both overrides save and show the bitmap the same way.
        getBundleInfo(bitmap);
    }

    /**
     * 把获取的图片存在本地路径并显示为封面
     */
    @Override
    protected void getBundleInfo(final Bitmap bitmap) {
        // The file name is the current time formatted as yyyyMMddHHmmss plus .png, and picPath
        // then points at that file in the app's files directory.
        final String imgUrl = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png";
        ImageUtils.saveBitmap(getFilesDir(), imgUrl, bitmap);
        picPath = getFilesDir() + File.separator + imgUrl;
        // The preview shows the bitmap returned by ImageUtils.setrotaingImage, while picPath keeps
        // the file saved just above.
        Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), imgUrl, bitmap);
        mVideoThumb.setImageBitmap(bitmap1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 视频类型选择返回
        if (requestCode == SELECT_TYPE_CODE && resultCode == RESULT_OK) {
            mTypeName = intent.getStringExtra("name");
            mTypeid = intent.getStringExtra("id");
            mChoose_type.setText(mTypeName);
        }

    }
}
