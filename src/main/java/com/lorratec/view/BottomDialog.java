/*
 * Presents a bottom sheet of photo choices: take a picture, pick one from the gallery, an optional
 * avatar action, and cancel. The two photo actions start activities for result on the hosting
 * Activity, using the request codes defined here. The camera path stores the output file's Uri in
 * a static field for the result handler. The avatar action goes to the listener from
 * setOnClickListener, and setVisibility hides or shows it.
 */
package com.lorratec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorratec.R;

import java.io.File;

/**
 * 底部弹窗
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Static so the Activity's result handling can read where the camera wrote its picture. It is
     * overwritten on each take-photo tap and is null before the first.
     */
    public static Uri photoUri;//拍照图片路径
    /*
	 * 拍照上传
	 */
    public static final int TAKE_PHOTO = 4;
    /*
 * 从相册选择
 */
    public static final int SELECT_IMG = 2;
    /*
 * 截切图片
 */
    public static final int CUT_IMAGE = 3;
    private Context mContext;
    private TextView mTakePhotosTv;
    private TextView mSelectPhotoTv;
    private TextView mAvatarTv;
    private TextView mCancelTv;
    private View mViewLine;


    private View.OnClickListener mClickListener;
    private View.OnClickListener mCancelListener;

    public BottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        this.setCanceledOnTouchOutside(true);
        initView();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f;
        p.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);
    }

    private void initView() {
        setContentView(R.layout.dialog_btn);

        mTakePhotosTv = (TextView) findViewById(R.id.tv_take_photos);
        mSelectPhotoTv = (TextView) findViewById(R.id.tv_select_photo);
        mAvatarTv = (TextView) findViewById(R.id.tv_avatar);
        mCancelTv = (TextView) findViewById(R.id.tv_canel);

        mViewLine = (View) findViewById(R.id.view_dialog_line2);
        mTakePhotosTv.setOnClickListener(this);
        mTakePhotosTv.setOnClickListener(this);
        mSelectPhotoTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mAvatarTv.setOnClickListener(this);
    }



    public void setOnClickListener(View.OnClickListener onClickListener){
        mClickListener=onClickListener;
    }


    public void setCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    /**
     * Applies to the avatar option and its divider line together, so both hide or show as one.
     */
    public void setVisibility(int visibility){
        mAvatarTv.setVisibility(visibility);
        mViewLine.setVisibility(visibility);

    }


    @Override
    public void onClick(View v) {
        // Dismissing first means every option closes the dialog, including cancel, which has no
        // branch below.
        dismiss();

        if (v == mTakePhotosTv) {
            // Both photo paths cast mContext to Activity, so this dialog must be built with an
            // Activity context.
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 指定开启系统相机的Action
            // Every capture targets the same temp.jpeg in the external storage root, replacing the
            // previous one.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpeg");// 给新照的照片文件命名
            photoUri = Uri.fromFile(file);// 获取文件路径
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity)mContext).startActivityForResult(intent1, TAKE_PHOTO);

        } else if (v == mSelectPhotoTv) {
            Intent intent2 = new Intent(Intent.ACTION_PICK, null);

            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            ((Activity)mContext).startActivityForResult(intent2, SELECT_IMG);

        } else if (v == mAvatarTv && mClickListener != null) {
            // Without a listener, an avatar tap only dismisses the dialog.
            mClickListener.onClick(v);
        }
    }

}
