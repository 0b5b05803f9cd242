/*
 * Base for the app's screens. On creation it fills shared fields (request client, context,
 * application), starts the push agent and logs each lifecycle step under the concrete class name.
 * It tags requests when the screen starts and cancels this screen's requests when it stops.
 * onActivityResult sends login results to onLoginRefresh. Picked or captured photos go through an
 * optional square crop to the getBundleInfo hooks that subclasses override. One lazily created
 * wait dialog is shared by the show, hide and query methods.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.tools.LogUtils;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.WaitDialog;
import com.soundcloud.android.crop.Crop;
import com.umeng.message.PushAgent;

import java.io.File;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * A login screen must be started with this request code for its result to reach
	 * onLoginRefresh.
	 */
	private final static int LOGIN_CODE = 245;
	private static final String TAG = BaseActivity.class.getSimpleName();

	public DamiTVAPP application;
	public Context mContext;
	public Request mRequest;
	// The newer screens (LiveAndWatch) name the same two as context and apiClient.
	public Context context;
	public Request apiClient;
	private ImageView mBackImg;

	private WaitDialog waitDialog;

	/**
	 * Runtime subclass name, so the lifecycle logs identify the concrete screen.
	 */
	protected String mTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = Request.getInstance(this);
		mContext = this;
		context = this;
		apiClient = mRequest;
		application = (DamiTVAPP) getApplication();
		PushAgent.getInstance(this).onAppStart();
		mTag = getClass().getSimpleName();

		LogUtils.e("circleLife", mTag + " onCreate ");
	}

	/** Subclasses that set up their window first call this before super.onCreate. */
	protected void onPreCreate() {
	}

	/** The newer screens' name for showing that something loads. */
	public void showLoading() {
		showWaitDialog();
	}

	protected int defaultNetworkThreadPoolSize() {
		return 3;
	}

	protected boolean hasFileUploaded() {
		return false;
	}

	/**
	 * When true, photos are cropped and delivered without a uri; when false, the raw bitmap goes
	 * to getBundleInfo along with its uri.
	 */
	protected boolean hasNeedCut() {
		return true;
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("circleLife", mTag + " onDestroy");
		hideWaitDialog();
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
		mRequest.setRequestTag(getClass().getSimpleName());
		LogUtils.e("circleLife", mTag + " onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.e("circleLife", mTag + " onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		LogUtils.e("circleLife", mTag + " onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the tag set in onStart, so requests still in flight are dropped once the
		// screen is no longer visible.
		mRequest.cancel(this);
		LogUtils.e("circleLife", mTag + " onStop");
	}

	public void setBarTitle(String str) {
		TextView tv = (TextView) findViewById(R.id.tv_mid_title);
		tv.setText(str);
	}

	public void setBackClick() {
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mBackImg.setOnClickListener(this);
	}

	// 登陆的监听
	public void onLoginRefresh(boolean check) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == LOGIN_CODE) {
			if (resultCode == RESULT_OK) {
				onLoginRefresh(true);
			} else {
				onLoginRefresh(false);
			}
		} else if (requestCode == 2) {// 选取图片后裁剪
			if (data != null) {
				Uri source = data.getData();
				if (hasNeedCut()) beginCrop(source); else getBundleInfo(getBitmapFromUri(source), source);
			}
		} else if (requestCode == 4) {// 拍照
			if (resultCode == RESULT_OK) {
				// The camera writes to the uri held in BottomDialog.photoUri, so that uri must be
				// set before the camera is launched.
				if (hasNeedCut()) beginCrop(BottomDialog.photoUri); else getBundleInfo(getBitmapFromUri(BottomDialog.photoUri), BottomDialog.photoUri);
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void beginCrop(Uri source) {
		// The fixed name means each crop overwrites the previous cropped file in the cache
		// directory.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Uri resultUri = Crop.getOutput(result);
			Bitmap bitmap = getBitmapFromUri(resultUri);
			// Cropped results use the one-argument hook, so the subclass gets only the bitmap, not
			// its uri.
			getBundleInfo(bitmap);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bmSrc = null;
		try {
			// Any failure yields null, so the getBundleInfo hooks may receive a null bitmap.
			bmSrc = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmSrc;
	}

	protected void getBundleInfo(Bitmap bitmap) {

	}

	protected void getBundleInfo(Bitmap bitmap, Uri uri) {

	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled here; subclasses that override onClick must call super to
		// keep back navigation.
		if (v == mBackImg) {
			onBackPressed();
		}
	}

	/*
	 * 显示等待提示框
	 */
	public void showWaitDialog() {
		// Does nothing while the activity is finishing; otherwise creates the dialog once and
		// shows it only if it is hidden.
		if (!isFinishing()) {
			LogUtils.d(TAG, "showWaitDialog");
			if (waitDialog == null) {
				waitDialog = new WaitDialog(BaseActivity.this);
			}
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}

	/**
	 * 隐藏等待提示框
	 */
	public void hideWaitDialog() {
		LogUtils.d(TAG, "hideWaitDialog");
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			// Dropped after dismissing so the next showWaitDialog builds a new one; a hidden
			// dialog instance is kept as is.
			waitDialog = null;
		}
	}

	/**
	 * description: 判断等待框是否正在显示
	 */
	public boolean isWaitDialogShowing() {
		return waitDialog != null && waitDialog.isShowing();
	}

	public void hideVirtualButtons() {
	}

	public <VT extends View> VT getViewById(int id) {
		// Unchecked cast: the caller's expected type decides the result, and a mismatch throws
		// ClassCastException at the call site.
		return (VT) this.findViewById(id);
	}
}
