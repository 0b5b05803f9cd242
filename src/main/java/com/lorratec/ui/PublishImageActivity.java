/*
 * Lets the user add a caption to an image taken from a file path and publish it. onCreate decodes
 * the file for a preview. Tapping publish uploads the file through ImageUploadManager under a key
 * built from the logged-in user's uid, and saveAlbumData then sends that key with the trimmed
 * caption. The wait dialog opened on publish stays up across both steps and is closed by whichever
 * callback ends the flow.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AlbumResult;
import com.lorratec.model.AlbumInfo;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;

/**
 * 发布直播图片页
 */

public class PublishImageActivity extends BaseActivity {

    /**
     * Intent extra key for the local file path; onCreate reads it and the upload uses it again.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_BITMAP = "bitmap";

    private ImageView mBackIv;
    private EditText mContentEt;
    private ImageView mLiveCoverIv;
    private TextView mPublishTv;
    private Bitmap bitmap;
    private String uploadFilePath;

    public static void actives(Context context, String path) {
        Intent intent = new Intent(context, PublishImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_image);
        uploadFilePath = getIntent().getStringExtra(EXTRA_PATH);
        // The decoded bitmap is only used for the preview; the upload is given uploadFilePath, not
        // this bitmap.
        bitmap = BitmapFactory.decodeFile(uploadFilePath);
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mContentEt = (EditText) findViewById(R.id.et_content);
        mLiveCoverIv = (ImageView) findViewById(R.id.iv_live_cover);
        mPublishTv = (TextView) findViewById(R.id.tv_publish);
        mLiveCoverIv.setImageBitmap(bitmap);
        mPublishTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackIv) {
            finish();
        } else if (v == mPublishTv) {
            showWaitDialog();
            ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
            String uid = Controller.getInstance(mContext).getUser().getUid();
            String key = imageUploadManager.getVideoThumbnailMd5Key(uid);
            imageUploadManager.upload(uploadFilePath, key, new ImageUploadManager.UploadCallBack() {
                @Override
                public void onFail() {
                    hideWaitDialog();
                }

                @Override
                public void onComplete(String key, String imageUrl) {
                    saveAlbumData(key, imageUrl);
                }
            });
        }
    }

    private void saveAlbumData(String key, String imageUrl) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setImage_url(imageUrl);
        String title = mContentEt.getText().toString().trim();
        mRequest.saveAlbumData(key, title, "", new ResultCallback<AlbumResult>() {
            @Override
            public void onCallback(AlbumResult result) {
                hideWaitDialog();
                // On success the user is sent to MainActivity and this screen finishes; on failure
                // the server message is shown and the caption is kept for another try.
                if (result.isSuccess()) {
                    ToastUtil.showToast(mContext, "上传成功！极速审核中...", Toast.LENGTH_LONG);
                    MainActivity.actives(mContext);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
}
