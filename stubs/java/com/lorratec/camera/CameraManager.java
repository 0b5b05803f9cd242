/*
 * A plain stand-in for the app's camera helper (a device): it keeps the state the screen sets (open, front or
 * back, torch) and "takes" a picture by writing a plain image file, which it hands to the callback as a Uri.
 */
package com.lorratec.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraManager {

    public interface CallBack {
        void getUri(Uri uri);
    }

    private final Context mContext;
    private final CallBack mCallBack;
    private boolean mOpen;
    private boolean mFront = true;
    private boolean mTorchOn;

    public CameraManager(Context context, SurfaceView surfaceView, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void openCamera() {
        mOpen = true;
    }

    public void releaseCamera() {
        mOpen = false;
        mTorchOn = false;
    }

    public void switchCamera() {
        mFront = !mFront;
    }

    public void setTorchOn(boolean on) {
        mTorchOn = on && !mFront;
    }

    public void takePicture() {
        if (!mOpen) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(mTorchOn ? Color.WHITE : mFront ? Color.rgb(230, 180, 150) : Color.rgb(90, 140, 200));
        File file = new File(mContext.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        mCallBack.getUri(Uri.fromFile(file));
    }
}
