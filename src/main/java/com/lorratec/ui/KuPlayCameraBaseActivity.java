/*
 * Base for camera screens that preview and stream through the shared KuPlayCamera instance.
 * onCreate inflates the subclass layout, which must hold a GLSurfaceView with id surfaceView, then
 * attaches the camera and takes a wake lock. onResume and onPause start and stop the preview and
 * take and free the lock around it. Camera callbacks keep isStoped current, and a successful start
 * launches a once-a-second ticker that reports elapsed time through onRecordTime until
 * stopRecordOrLiveTime. Network changes are sorted into three hooks that do nothing unless a
 * subclass overrides them.
 */
package com.lorratec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.R;
import com.lorratec.tools.DateUtil;
import com.lorratec.view.BBtvCommonDialog;

public abstract class KuPlayCameraBaseActivity extends BaseActivity implements KuPlayCamera.Listener {

    private static final String TAG = "KuPlayCameraBase";

    /**
     * Singleton from KuPlayCamera.getInstance; this activity registers as its listener in onCreate
     * and clears the listener in onDestroy so callbacks stop reaching a destroyed screen.
     */
    public KuPlayCamera mKuPlayCamera;

    private PowerManager.WakeLock mWakeLock;

    private long startTime;
    private Handler stepTimeHandler;
    private String time;
    private Runnable mTicker;

    /**
     * Set true by onStartFailed and onStopped, and false by onStartSucceeded.
     */
    protected boolean isStoped = false;

    private BBtvCommonDialog mStopErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Called before super.onCreate and before the layout is set.
        hideVirtualButtons();
        super.onCreate(savedInstanceState);
        setContentView(getMainLayout());

        stepTimeHandler = new Handler();
        mKuPlayCamera = KuPlayCamera.getInstance();
        mKuPlayCamera.setListener(this);
        mKuPlayCamera.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        mKuPlayCamera.setSurfaceRotation(getWindowManager().getDefaultDisplay().getRotation());
        mKuPlayCamera.setIsMirrorFrontCamera(true);
        mKuPlayCamera.setFilterType(KuPlayCamera.FilterType.BEAUTIFY);
        acquireWakeLock();
    }

    /**
     * Subclasses override this to return the layout that onCreate inflates.
     */
    protected int getMainLayout(){
        return -1;
    }

    @Override
    protected void onDestroy() {
        mKuPlayCamera.setListener(null);
        // Passing null removes every pending post, so no ticker run or onRecordTime call happens
        // after destroy.
        stepTimeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        acquireWakeLock();
        mKuPlayCamera.startPreview();
    }

    @Override
    protected void onPause() {
        Log.i("xx","onPause");
        mKuPlayCamera.stopPreview();
        releaseWakeLock();
        super.onPause();
    }

    /**
     * Records the start time, then runs the ticker once right away; each run reports the elapsed
     * time and reposts itself for the next whole second.
     */
    private void setRecordOrLiveTime() {
        startTime = System.currentTimeMillis();
        mTicker = new Runnable() {
            public void run() {
                time = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);
                onRecordTime(time);
                long now = SystemClock.uptimeMillis();
                // Aligns ticks to whole seconds of uptime instead of adding a fixed 1000, so
                // handler delays do not pile up: now 12345 gives 13000, and now 13002 gives 14000.
                long next = now + (1000 - now % 1000);
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * Clears all pending handler work, not only the ticker, then resets the display to
     * showTimeCount of zero.
     */
    protected void stopRecordOrLiveTime() {
        stepTimeHandler.removeCallbacksAndMessages(null);
        onRecordTime(DateUtil.showTimeCount(0));
    }

    /**
     * 获取电源锁，保持屏幕常亮
     */
    protected void acquireWakeLock() {
        // Frees any lock left from an earlier call before making a new one, since onCreate and
        // onResume both call this.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
        // Without reference counting, one release() frees the lock however many times it was
        // acquired. It is held with no timeout until releaseWakeLock, called from onPause and onDestroy.
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    /**
     * 释放设备电源锁
     */
    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    public void onStartPreview() {
        Log.i(TAG, "onStartPreview");
    }

    @Override
    public void onStopPreview() {
        Log.i(TAG, "onStopPreview");
    }

    @Override
    public void onStartSucceeded() {
        Log.i(TAG, "onStartSucceeded");
        isStoped = false;
        // The first tick and every onRecordTime call run on the UI thread, whose looper
        // stepTimeHandler was created on in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordOrLiveTime();
            }
        });
    }

    @Override
    public void onStartFailed() {
        isStoped = true;
        Log.i(TAG, "onStartFailed");
    }

    @Override
    public void onStreamming() {
        Log.i(TAG, "onStreamming");
    }

    @Override
    public void onStopped(int errorCode) {
        isStoped = true;
        Log.i(TAG, "onStopped error = " + errorCode);
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager.getActiveNetworkInfo();
            // Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
            NetworkInfo mobile = manager.getNetworkInfo(0);
            NetworkInfo wifi = manager.getNetworkInfo(1);

            // Checks run in order, so an available Wi-Fi network wins over a connected mobile one,
            // and a mobile network that is not connected falls through to the no-network case.
            if (active == null || !active.isAvailable()) {
                noNetWorkToFinish();
            } else if ((wifi != null) && wifi.isAvailable()) {
                switch4GToWifi();
            } else if ((mobile != null) && mobile.isConnected()) {
                switchWifiTo4G();
            } else {
                noNetWorkToFinish();
            }
        }
    }

    /**
     * Empty by default; subclasses override this and the next two hooks to react to what the
     * receiver reports.
     */
    public void noNetWorkToFinish() {

    }

    public void switchWifiTo4G() {

    }

    public void switch4GToWifi() {

    }

    abstract protected void onRecordTime(String time);

    protected void showStopErrorDialog(String content, View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        // Created once and then reused; each call replaces the content and both listeners before
        // showing.
        if (mStopErrorDialog == null) {
            mStopErrorDialog = new BBtvCommonDialog(mContext);
            mStopErrorDialog.setContentGravity(Gravity.CENTER);
        }

        mStopErrorDialog.setContent(content);
        mStopErrorDialog.setConfirmListener(confirmClick);
        mStopErrorDialog.setCancelListener(cancelClick);
        mStopErrorDialog.show();
    }

    protected void hideStopErrorDialog() {
        // Dismisses only when the dialog exists and is showing, so a call with no dialog does
        // nothing.
        if (mStopErrorDialog != null && mStopErrorDialog.isShowing()) {
            mStopErrorDialog.dismiss();
        }
    }
}
