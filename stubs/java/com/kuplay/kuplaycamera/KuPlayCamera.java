// Stand-in for the KuPlay camera and stream-push SDK (a device): no camera and no upload; it keeps
// the preview and push state and calls its listener on the main thread in the order the device
// does: startPreview -> onStartPreview; start -> onStartSucceeded, onStreamming (onStartFailed
// when no live url is set); stop -> onStopped(0); stopPreview -> onStopPreview.
package com.kuplay.kuplaycamera;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class KuPlayCamera {
    public enum FilterType {NONE, BEAUTIFY}

    public interface Listener {
        void onStartPreview();

        void onStopPreview();

        void onStartSucceeded();

        void onStartFailed();

        void onStreamming();

        void onStopped(int error);
    }

    private static KuPlayCamera sInstance;

    public boolean mIsLive;
    public boolean mIsRecord;
    public String mLiveUrl;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private GLSurfaceView mSurfaceView;
    private int mRotation;
    private boolean mMirrorFront;
    private FilterType mFilterType = FilterType.NONE;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mFrontCamera = true;
    private boolean mPreviewing;
    private boolean mStarted;

    public static synchronized KuPlayCamera getInstance() {
        if (sInstance == null) {
            sInstance = new KuPlayCamera();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mSurfaceView = view;
    }

    public void setSurfaceRotation(int rotation) {
        mRotation = rotation;
    }

    public void setIsMirrorFrontCamera(boolean mirror) {
        mMirrorFront = mirror;
    }

    public void setFilterType(FilterType type) {
        mFilterType = type;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void rotateCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startPreview() {
        mPreviewing = true;
        post(0, 0);
    }

    public void stopPreview() {
        mPreviewing = false;
        post(1, 0);
    }

    public void start() {
        if (mIsLive && TextUtils.isEmpty(mLiveUrl)) {
            post(3, 0);
            return;
        }
        mStarted = true;
        post(2, 0);
        post(4, 0);
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            post(5, 0);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isConnected() {
        return mStarted && mIsLive;
    }

    public float getVideoFrameDropRate() {
        return 0f;
    }

    private void post(final int event, final int error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener l = mListener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case 0: l.onStartPreview(); break;
                    case 1: l.onStopPreview(); break;
                    case 2: l.onStartSucceeded(); break;
                    case 3: l.onStartFailed(); break;
                    case 4: l.onStreamming(); break;
                    default: l.onStopped(error); break;
                }
            }
        });
    }
}
