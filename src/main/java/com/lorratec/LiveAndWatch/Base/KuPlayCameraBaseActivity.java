/*
 * Base activity for camera streaming screens. It binds the shared KuPlayCamera singleton to the
 * subclass's GLSurfaceView and runs preview only while the activity is resumed. It holds a full
 * wake lock for the activity's whole lifetime. When the camera reports a successful start, it
 * drives a once-per-second elapsed-time label through a Handler. Subclasses supply the layout and
 * the label text, and may override the network hooks.
 */
package com.lorratec.LiveAndWatch.Base;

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
import android.view.Gravity;
import android.view.View;

import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.R;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.LogUtils;
import com.lorratec.ui.BaseActivity;
import com.lorratec.view.BBtvCommonDialog;

public abstract class KuPlayCameraBaseActivity extends BaseActivity implements KuPlayCamera.Listener {

    private static final String TAG = "KuPlayCamera";
    /**
     * The process-wide camera instance. This activity registers itself as its listener in onCreate
     * and clears that in onDestroy.
     */
    public KuPlayCamera camera;

    private BBtvCommonDialog dialog;
    private PowerManager.WakeLock wakeLock;

    /**
     * Created in onCreate and used for timer ticks. Both resetTimer and onDestroy remove every
     * pending post on it.
     */
    private Handler handler;
    private Runnable timerRunnable;
    private String elapsedTime;

    private long startTime;

    /**
     * Set false by onStartSucceeded and true by onStartFailed or onStopped.
     */
    protected boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreate");

        // Runs before super.onCreate, so its work happens ahead of the base class's creation
        // steps.
        onPreCreate();

        super.onCreate(savedInstanceState);

        // Subclasses must override getLayoutId, and the layout must contain R.id.surfaceView for
        // the cast below.
        setContentView(getLayoutId());

        handler = new Handler();

        camera = KuPlayCamera.getInstance();

        // Because the camera is a singleton, this replaces whichever listener was set before, so
        // only the most recently created activity gets the callbacks.
        camera.setListener(this);

        camera.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

        camera.setSurfaceRotation(getWindowManager().getDefaultDisplay().getRotation());

        /* 是否需要镜像前置摄像头预览 */
        camera.setIsMirrorFrontCamera(true);
        /* 设置滤镜 */
        camera.setFilterType(KuPlayCamera.FilterType.BEAUTIFY);

        // The lock is acquired here and released in onDestroy, so the screen stays on even while
        // paused.
        acquireWakeLock();
    }

    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first so that camera callbacks stop reaching this activity.
        // Pending posts are then removed so the timer stops rescheduling itself.
        camera.setListener(null);
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        LogUtils.d("xx", "onPause");
        camera.stopPreview();
        super.onPause();
    }

    /**
     * The first tick runs at once. Each later tick is scheduled on the next whole second of
     * uptime. For example, at uptime 12345 the delay is 655, so the next tick runs at 13000. When
     * the uptime is an exact multiple of 1000, the delay is a full 1000.
     */
    private void startTimer() {

        startTime = System.currentTimeMillis();

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Elapsed time is measured from wall-clock startTime, while scheduling uses
                // uptime.
                elapsedTime = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);
                updateTimeText(elapsedTime);
                // schedule the next tick on the next full second
                long lastTime = SystemClock.uptimeMillis();
                long delay = 1000 - lastTime % 1000;
                lastTime += delay;
                handler.postAtTime(timerRunnable, lastTime);
            }
        };
        // Calling run directly shows the count immediately instead of waiting up to a second for
        // the first tick.
        timerRunnable.run();
    }

    /**
     * Removes every callback on the handler, which breaks the self-posting chain, then shows the
     * zero count.
     */
    protected void resetTimer() {
        handler.removeCallbacksAndMessages(null);
        updateTimeText(DateUtil.showTimeCount(0L));
    }

    protected abstract void updateTimeText(String text);

    /**
     * Releases any existing lock before making a new one, so repeated calls never stack. Because
     * the lock is not reference counted, a single release frees it.
     */
    protected void acquireWakeLock() {
        if (this.wakeLock != null) {
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
            this.wakeLock = null;
        }
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK, this.getClass().getName());
        this.wakeLock.setReferenceCounted(false);
        this.wakeLock.acquire();
    }

    protected void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    /**
     * Classifies the network state in a fixed order. No active network, or one that is
     * unavailable, counts as unavailable. Otherwise available Wi-Fi wins even if mobile is also
     * connected. Otherwise a connected mobile network counts as mobile. Anything else counts as
     * unavailable.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isAvailable()) {
                onNetworkUnavailable();
            } else if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                onWifiNetwork();
            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
                onMobileNetwork();
            } else {
                onNetworkUnavailable();
            }
        }
    }

    @Override
    public void onStartPreview() {
        LogUtils.d(TAG, "onStartPreview");
    }

    @Override
    public void onStopPreview() {
        LogUtils.d(TAG, "onStopPreview");
    }

    @Override
    public void onStartSucceeded() {
        LogUtils.d(TAG, "onStartSucceeded");
        hasError = false;
        // The timer is started through runOnUiThread so that its first run and its handler posts
        // happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startTimer();
            }
        });
    }

    @Override
    public void onStartFailed() {
        hasError = true;
        LogUtils.d(TAG, "onStartFailed");
    }

    @Override
    public void onStreamming() {
        LogUtils.d(TAG, "onStreamming");
    }

    @Override
    public void onStopped(int error) {
        hasError = true;
        LogUtils.d(TAG, "onStopped error = " + error);
    }

    /**
     * These three network hooks do nothing by default; subclasses override them to react.
     */
    public void onNetworkUnavailable() {

    }

    public void onMobileNetwork() {

    }

    public void onWifiNetwork() {

    }


    /**
     * Creates the dialog once and reuses it. Each call replaces the text and both listeners, with
     * left wired to cancel and right wired to confirm.
     */
    protected void showDialog(final String tips, final View.OnClickListener left, final View.OnClickListener right) {

        if (dialog == null) {
            dialog = new BBtvCommonDialog(context);
            dialog.setContentGravity(Gravity.CENTER);
        }
        dialog.setContent(tips);
        dialog.setCancelListener(left);
        dialog.setConfirmListener(right);
        dialog.show();
    }

    protected void dismissDialog() {
        // Dismisses only if the dialog is showing and keeps the instance for reuse.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
