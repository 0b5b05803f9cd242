/*
 * Screen shown before a phone live stream starts: it shows the front camera preview behind a title
 * field, an optional shop picker and five share icons. The StartLiveContract presenter, built in
 * onCreate with this activity as its View2, gets the title, shop and share choices and can call
 * back here to show the anchor info, start sharing, start the live, report the outcome and release
 * the camera. The start button and the share icons both go to presenter.prepareLive and differ
 * only in its boolean third argument. The camera is opened when the surface is created and
 * released in onStop, or at once when preview setup fails.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.StartLive.StartLiveContract;
import com.lorratec.LiveAndWatch.StartLive.StartLivePresenter;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.AnchorHouseInfo;
import com.lorratec.model.NearShop;
import com.lorratec.model.User;
import com.lorratec.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileStartLiveActivity extends BaseActivity implements SurfaceHolder.Callback, StartLiveContract.View2 {
    private static final String TAG = MobileStartLiveActivity.class.getSimpleName();

    /**
     * Request code of the shop picker opened through presenter.chooseShop; onActivityResult
     * matches on it to read the chosen shop.
     */
    private static final int REQUEST_CODE_SHOP = 0x63;

    /**
     * Intent extra carried from active to onCreate; when it is missing the flag is false.
     */
    private static final String EXTRA_IS_BUSINESS = "is_business";

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ImageView qqShareView;
    private ImageView qqZoneShareView;
    private ImageView wechatShareView;
    private ImageView wechatCircleShareView;
    private ImageView weiboShareView;
    private ImageView maskView;
    private ImageButton backButton;
    private EditText titleEditText;
    private TextView businessView;
    private Button startButton;

    /**
     * The open front camera, or null while none is held; releaseCamera sets it back to null, so a
     * second release does nothing.
     */
    private Camera camera = null;
    private User user;
    private StartLiveContract.Presenter presenter;
    /**
     * Id and name of the shop picked in onActivityResult; both stay null until a shop comes back,
     * and both are passed on to startLive and share.
     */
    private String shopId;
    private String shopName;
    /**
     * Title as last read from the edit field, on a click or in startLive.
     */
    private String title;
    /**
     * Share link from the anchor info, kept for presenter.share.
     */
    private String shareUrl;
    private boolean isBusiness;
    /**
     * Share icon the user tapped last; startShareLive looks it up in shareViews to get its index.
     */
    private View selectedShareView;
    private List<ImageView> shareViews;
    /**
     * Position of selectedShareView in shareViews, -1 until startShareLive finds it;
     * trackShareClick uses the same numbering.
     */
    private int selectedShareIndex = -1;

    public static void active(Context context, boolean isBusiness) {
        Intent intent = new Intent(context, MobileStartLiveActivity.class);
        intent.putExtra(EXTRA_IS_BUSINESS, isBusiness);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        isBusiness = getIntent().getBooleanExtra(EXTRA_IS_BUSINESS, false);
        // The user is handed to the presenter and later supplies the head image for sharing.
        user = DamiTVAPP.getInstance().getUser_2();

        // The presenter gets this activity twice, as the context and as the View2, plus the base
        // class's mRequest.
        presenter = new StartLivePresenter(this, user, this, mRequest);
        presenter.start();
    }

    /**
     * Left empty because the presenter is created in onCreate and held in its field.
     */
    @Override
    public void setPresenter(StartLiveContract.Presenter presenter) {

    }

    @Override
    public void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.sv_front);
        maskView = (ImageView) findViewById(R.id.iv_mask);
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        titleEditText = (EditText) findViewById(R.id.et_live_title);
        businessView = (TextView) findViewById(R.id.tv_business);
        startButton = (Button) findViewById(R.id.btn_start_live);

        // A business live hides the shop picker, so the user cannot open it from this screen.
        if (isBusiness) {
            businessView.setVisibility(View.GONE);
        }

        // Registers this activity as the surface callback, so the camera is opened in
        // surfaceCreated.
        initSurface();

        shareViews = new ArrayList<>();
        qqShareView = (ImageView) findViewById(R.id.iv_qq_share);
        qqZoneShareView = (ImageView) findViewById(R.id.iv_qq_zone_share);
        wechatShareView = (ImageView) findViewById(R.id.iv_wechat_share);
        wechatCircleShareView = (ImageView) findViewById(R.id.iv_wechat_circle_share);
        weiboShareView = (ImageView) findViewById(R.id.iv_sina_weibo_share);

        // The order of this list is the index order that trackShareClick decodes: 0 QQ, 1 QQ zone,
        // 2 WeChat circle, 3 WeChat, 4 Weibo. WeChat circle is added before WeChat, unlike the
        // fields above, so reordering these lines changes the tracked names.
        shareViews.add(qqShareView);
        shareViews.add(qqZoneShareView);
        shareViews.add(wechatCircleShareView);
        shareViews.add(wechatShareView);
        shareViews.add(weiboShareView);
    }

    /**
     * 初始化 SurfaceView
     */
    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        // PUSH_BUFFERS is the surface type a camera preview needed on old Android versions; newer
        // versions set it themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    @Override
    public void bindListeners() {
        // Every control is routed to onClick below, which tells them apart by identity.
        backButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        qqZoneShareView.setOnClickListener(this);
        wechatShareView.setOnClickListener(this);
        wechatCircleShareView.setOnClickListener(this);
        weiboShareView.setOnClickListener(this);
    }

    @Override
    public void showAnchorInfo(AnchorHouseInfo anchorHouseInfo) {
        // shareUrl is kept for the later share; the local title does not touch the activity's
        // title field.
        shareUrl = anchorHouseInfo.getShare_url();
        String title = anchorHouseInfo.getTitle();
        titleEditText.setText(title);
        // Puts the cursor at the end of the prefilled title; skipped when the title is null or
        // empty.
        if (!TextUtils.isEmpty(title)) {
            titleEditText.setSelection(title.length());
        }
    }

    @Override
    public void showMessageRes(int resId) {
        ToastUtil.showToast(mContext, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void startShareLive() {
        // Marks only the tapped share icon as selected.
        for (ImageView shareView : shareViews) {
            if (shareView == selectedShareView) {
                shareView.setSelected(true);
            } else {
                shareView.setSelected(false);
            }
        }

        // Does the same marking again and also records the tapped icon's position; if no icon
        // matches, selectedShareIndex keeps its last value, which is -1 at first.
        for (int i = 0; i < shareViews.size(); i++) {
            ImageView shareView = shareViews.get(i);
            if (shareView == selectedShareView) {
                shareView.setSelected(true);
                selectedShareIndex = i;
            } else {
                shareView.setSelected(false);
            }
        }

        // The presenter gets the user's head image, the index, the business flag, the shop name
        // (null when none was picked) and the share link from showAnchorInfo (null if it has not
        // arrived).
        presenter.share(user.getHead_image_url(), selectedShareIndex, isBusiness, shopName, shareUrl);
    }

    @Override
    public void startLive() {
        MobclickAgent.onEvent(mContext, "btn_start_live");

        // The button stays disabled and the wait dialog stays shown until onStartLiveFailed or
        // onStartLiveSuccess, which keeps a second tap from sending another request.
        startButton.setEnabled(false);
        showWaitDialog();
        // The title is read again here because the text may have changed since the click that led
        // to this call.
        title = titleEditText.getText().toString();
        presenter.startLive(title, isBusiness, shopId, shopName);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; anything not matched falls through to BaseActivity's
        // onClick.
        if (v == backButton) {
            finish();
        } else if (v == maskView) {
            // Tapping the mask only hides the keyboard opened by the title field.
            AndroidUtils.hideKeyboard(titleEditText);
        } else if (v == businessView) {
            MobclickAgent.onEvent(mContext, "click_home_middlebutton_chooseshop");
            // The current shopId is handed over together with the request code; the new choice
            // comes back in onActivityResult.
            presenter.chooseShop(shopId, REQUEST_CODE_SHOP);
        } else if (v == startButton) {
            title = titleEditText.getText().toString();
            // Start and share both go to prepareLive with the current title and shop; true marks
            // the start button and false a share icon.
            presenter.prepareLive(title, shopId, true, isBusiness);
        } else if (shareViews.contains(v)) {
            title = titleEditText.getText().toString();
            // Remembered so that startShareLive can find which icon was tapped.
            selectedShareView = v;
            presenter.prepareLive(title, shopId, false, isBusiness);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.d(TAG, "surfaceChanged");

        // Opens the first front-facing camera found; on a device without one, camera stays null
        // and no preview is shown.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(i);
                break;
            }
        }

        if (camera == null) {
            LogUtils.d(TAG, "surfaceChanged : camera is null");
            return;
        }

        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            int orientation = this.getResources().getConfiguration().orientation;
            // Any orientation other than landscape, an undefined one included, is treated as
            // portrait, and both the preview and the saved picture are turned 90 degrees.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }

            // The supported sizes are sorted in a copy, so the list taken from the parameters
            // keeps its order.
            List<Camera.Size> previews = new ArrayList<>(parameters.getSupportedPreviewSizes());
            Collections.sort(previews, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSizes((Camera.Size) o1, (Camera.Size) o2);
                }

                // Sizes are ranked by how far their height is from the 16:9 height of their width,
                // computed with integer division: 1280x720 gives 1280/16*9 = 720 and is off by 0,
                // while 640x480 gives 360 and is off by 120, so 1280x720 comes first.
                public int compareSizes(Camera.Size size, Camera.Size size2) {
                    int oRend = size.width / 16 * 9;
                    int tRend = size2.width / 16 * 9;
                    int onRend = Math.abs(oRend - size.height);
                    int otRend = Math.abs(tRend - size2.height);
                    if (onRend < otRend) {
                        return -1;
                    }
                    if (onRend > otRend) {
                        return 1;
                    }
                    // 宽高比相同，比较 height：不低于 720 的较小高度靠前
                    if (size.height < size2.height && size.height >= 720) {
                        return -1;
                    }
                    // Example of the tie rule: 1280x720 and 1920x1080 are both off by 0, and 720
                    // is the smaller height that is still at least 720, so 1280x720 comes first.
                    if (size2.height < size.height && size2.height >= 720) {
                        return 1;
                    }
                    return 0;
                }
            });

            // The best-ranked size becomes the preview size.
            Camera.Size preview = previews.get(0);
            parameters.setPreviewSize(preview.width, preview.height);

            // The parameters take effect only once they are set back on the camera, which must
            // happen before the preview starts.
            camera.setParameters(parameters);

            camera.startPreview();
            LogUtils.d(TAG, "surfaceChanged : camera start Preview");
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            LogUtils.d(TAG, "surfaceChanged : camera release");
            LogUtils.d("test", "surfaceChanged : camera release");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; that happens in onStop.
        LogUtils.d(TAG, "surfaceDestroyed");
    }

    @Override
    protected void onStop() {
        LogUtils.d("test", "onStop : camera release");
        // Releasing here frees the camera while this screen is hidden; surfaceCreated opens it
        // again if the surface is created anew.
        releaseCamera();
        super.onStop();
    }

    @Override
    public void trackShareClick(int selectedShareIndex) {
        Map<String, String> map = new HashMap<>();
        // Maps the shareViews index to the share_name attribute of the analytics event; -1 or any
        // other index still sends the event, with an empty map.
        switch (selectedShareIndex) {
            case 0:
                map.put("share_name", getString(R.string.base_share_to_QQ));
                break;
            case 1:
                map.put("share_name", getString(R.string.base_share_to_QQZone));
                break;
            case 2:
                map.put("share_name", getString(R.string.base_share_to_WeChatCircle));
                break;
            case 3:
                map.put("share_name", getString(R.string.base_share_to_WeChat));
                break;
            case 4:
                map.put("share_name", getString(R.string.base_share_to_WeiBo));
                break;
            default:
                break;
        }
        MobclickAgent.onEvent(mContext, "click_home_middlebutton_share", map);
    }

    @Override
    public void releaseCamera() {
        // Does nothing when no camera is held, so onStop, a failed preview and any other caller
        // can all call it safely in any order.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onStartLiveFailed(String msg) {
        // Undoes startLive's disabling and wait dialog so the user can try again, then shows the
        // message.
        startButton.setEnabled(true);
        hideWaitDialog();
        showMessage(msg);
    }

    @Override
    public void onStartLiveSuccess() {
        hideWaitDialog();
        // On success the screen closes.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is read; a cancelled shop pick leaves the previous shop in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SHOP:
                    // The chosen shop arrives as a serializable NearShop under the extra "data"; a
                    // null one also leaves the previous choice in place.
                    NearShop nearShop = (NearShop) data.getSerializableExtra("data");
                    if (nearShop != null) {
                        shopId =  nearShop.getShop_id();
                        shopName = nearShop.getName();
                        businessView.setText(shopName);
                    }
                    break;
            }
        }
    }
}
