/*
 * Shows a live camera preview and turns the chosen picture into a file for PublishImageActivity. A
 * captured photo comes back as a Uri through the CameraManager callback; it is scaled and saved as
 * temp_.png in the app's files directory. On Samsung devices it is rotated by an angle that
 * depends on which camera is active, then saved again over the same file and passed on. The
 * isFonrt flag is shared by the camera switch, the flash control and that rotation. The camera is
 * opened in onResume and released in onPause, so it is held only while the screen is in the
 * foreground.
 */
package com.lorratec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorratec.R;
import com.lorratec.camera.CameraManager;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;

import java.io.File;

public class TakePictureUploadActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private SurfaceView mSurfaceView;
	private CheckBox mCameraSwitchCb, mFlashLightCb;
	private CameraManager mCameraManager;
	private ImageView mCloseRecordIv, mTakePicIv, mSelectPicIv;
	/** 从本地获取图片 */
	public static final int SELECT_IMG = 2;
	public static final int CUT_IMAGE = 3;
	/**
	 * True while the front camera is selected and starts true. The switch checkbox sets it to the
	 * inverse of its checked state, so checking the box makes it false.
	 */
	private boolean isFonrt=true;

	public static void actives(Context context) {
		Intent intent = new Intent(context, TakePictureUploadActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture_upload);
		initView();
	}

	@Override
	protected boolean hasNeedCut() {
		return false;
	}

	private void initView() {
		// A Drawable's alpha runs from 0 to 255, so 80 leaves the bottom bar about a third opaque.
		findViewById(R.id.rl_bottom).getBackground().setAlpha(80);
		mCloseRecordIv = (ImageView) findViewById(R.id.iv_close_record);
		mCameraSwitchCb = (CheckBox) findViewById(R.id.checkbox_camera_switch);
		mFlashLightCb = (CheckBox) findViewById(R.id.checkbox_flash_light);
		mTakePicIv = (ImageView) findViewById(R.id.iv_take_pic);
		mSelectPicIv = (ImageView) findViewById(R.id.iv_select_pic);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mCloseRecordIv.setOnClickListener(this);
		mTakePicIv.setOnClickListener(this);
		mSelectPicIv.setOnClickListener(this);
		mCameraSwitchCb.setOnCheckedChangeListener(this);
		mFlashLightCb.setOnCheckedChangeListener(this);
		// Runs while isFonrt is still true, so the flash box starts disabled and dimmed.
		isDisabledFlashLsight();
		mCameraManager = new CameraManager(mContext, mSurfaceView,
				new CameraManager.CallBack() {

					@Override
					public void getUri(Uri uri) {
						try {
							// The scaled bitmap is written first so that uploadFilePath points at
							// a real file even on non-Samsung devices.
							Bitmap bitmap = ImageUtils.scaleBitmapSize(
									TakePictureUploadActivity.this, uri);
							ImageUtils.saveBitmap(
									TakePictureUploadActivity.this
											.getFilesDir(), "temp_.png", bitmap);
							
							String uploadFilePath = TakePictureUploadActivity.this
									.getFilesDir() + File.separator + "temp_.png";
							// Front camera frames are turned 270 degrees and back camera frames 90
							// degrees; other manufacturers keep the scaled bitmap as it is.
							if (Build.MANUFACTURER.toLowerCase().equals(
									"samsung")) {
								if (isFonrt) {
									
								bitmap = ImageUtils.rotateBitmapByDegree(bitmap,270);
								}else {
									bitmap = ImageUtils.rotateBitmapByDegree(bitmap,90);

								}
							}
							
							ImageUtils.saveBitmap(TakePictureUploadActivity.this.getFilesDir(),
									"temp_.png", bitmap);
							ImageUtils.loadBitmap( uploadFilePath,true);
							ImageUtils.setPictureDegreeZero(uploadFilePath);
					

							PublishImageActivity.actives(mContext,
									uploadFilePath);
						} catch (Exception e) {
							LogUtils.e("xx", "获取图片失败");
						}
					}
				});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mCameraSwitchCb) {
			// The flag and the flash state are updated before the switch, so leaving the back
			// camera unchecks the flash box first.
			isFonrt=!isChecked;
			isDisabledFlashLsight();
			mCameraManager.switchCamera();
		} else if (buttonView == mFlashLightCb) {
			mCameraManager.setTorchOn(isChecked);
		}
	}

	@SuppressLint("NewApi")
	private void isDisabledFlashLsight() {
		if (isFonrt) {
			mFlashLightCb.setChecked(false);
			mFlashLightCb.setEnabled(false);
			mFlashLightCb.setFocusable(false);
			mFlashLightCb.setAlpha(0.5f);

		}else {
			mFlashLightCb.setEnabled(true);
			mFlashLightCb.setFocusable(true);
			mFlashLightCb.setAlpha(1f);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCameraManager.openCamera();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mCameraManager.releaseCamera();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the branches below only match this screen's
		// three controls.
		super.onClick(v);
		if (v == mSelectPicIv) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);// 打开相册选择图片
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// SELECT_IMG is the request code sent with the gallery pick.
			startActivityForResult(intent, SELECT_IMG);
		} else if (v == mTakePicIv) {
			mCameraManager.takePicture();
		} else if (v == mCloseRecordIv) {
			finish();
		}

	}

	
	/**
	 * Writes to the same temp_.png as the camera path, so each new picture overwrites the last. No
	 * Samsung rotation is applied here; only setrotaingImage runs before publishing.
	 */
	@Override
	protected void getBundleInfo(Bitmap bitmap, Uri uri) {
	
			
			ImageUtils.saveBitmap(getFilesDir(), "temp_.png", bitmap);
			String uploadFilePath = getFilesDir() + File.separator+ "temp_.png";
			ImageUtils.setrotaingImage(getFilesDir(), uploadFilePath, bitmap);
			PublishImageActivity.actives(mContext, uploadFilePath);
		
		
	}

	

}
