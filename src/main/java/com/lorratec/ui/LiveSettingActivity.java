/*
 * Shows a live-settings screen that loads the user's current image into the cover view and lets a
 * grid of seven fixed area labels set the recording name text. Tapping the cover opens a
 * BottomDialog, and the image that comes back through getBundleInfo is written to a local file
 * whose path is kept in uploadFilePath. Saving uploads that file first when its path is non-empty
 * and not an http URL, stores the returned URL in headimgUrl, and then sends it with updateInfo. A
 * successful save closes the screen.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播设置Activity
 */

public class LiveSettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvRight;
    private ImageView ivCover,ivCamera;
    private GridView gridView;
    private String uid;
    private TextView tvRecordeName;
    /**
     * Holds the seven area labels and also backs the grid adapter, so a clicked grid position
     * indexes this list directly.
     */
    private List<String> mDatas;
    /**
     * headimgUrl is assigned only when an upload completes and is what saveLiveSetting sends;
     * uploadFilePath is set by getBundleInfo to the locally saved image file.
     */
    private String headimgUrl,uploadFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_setting);
        tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setText("保存");
        setBarTitle("直播设置");
        setBackClick();
        // The result of getUser_2() is dereferenced without a null check, so a logged-in user must
        // exist before this screen opens; both the detail load and the upload key need this uid.
        uid = DamiTVAPP.getInstance().getUser_2().getUid();
        initView();
        getUserDetailInfo();
    }

    private void initView() {
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        tvRecordeName = (TextView) findViewById(R.id.tv_recode_name);
        mDatas = new ArrayList<>();
        mDatas.add("大厅");
        mDatas.add("走道");
        mDatas.add("后厨");
        mDatas.add("前台");
        mDatas.add("仓库");
        mDatas.add("洗漱间");
        mDatas.add("广告视频");
        gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDatas));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into mDatas; for example, position 2 shows 后厨.
                tvRecordeName.setText(mDatas.get(position));
                ivCamera.setImageResource(R.drawable.jj);
            }
        });
    }

    public static void actives(Context context) {
        Intent intent = new Intent(context, LiveSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not matched below fall to default and do
        // nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_cover:
                BottomDialog dialog = new BottomDialog(mContext);
                dialog.show();
                break;
            case R.id.tv_right_title:
                // An empty path or one starting with "http" saves at once with the current
                // headimgUrl; only a local path such as the files-dir image goes through the
                // upload first.
                if (TextUtils.isEmpty(uploadFilePath)) {
                    saveLiveSetting();
                } else if (uploadFilePath.startsWith("http")) {
                    saveLiveSetting();
                } else {
                    ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
                    // The upload key is derived by the upload manager from the uid and the local
                    // file path.
                    String key = imageUploadManager.getAvatarMd5Key(uid, uploadFilePath);
                    imageUploadManager.upload(uploadFilePath, key, new ImageUploadManager.UploadCallBack() {
                        @Override
                        public void onFail() {
                            // On failure nothing is saved and uploadFilePath is kept, so pressing
                            // save again retries the same upload.
                            hideWaitDialog();
                        }

                        @Override
                        public void onComplete(String key, String imageUrl) {
                            // The uploaded URL must be stored before saveLiveSetting runs, because
                            // that method reads headimgUrl.
                            headimgUrl = imageUrl;
                            saveLiveSetting();
                        }
                    });
                }
                break;
            default:break;
        }
    }

    /**
     * 使用头像
     */
    @Override
    protected void getBundleInfo(Bitmap resultBM, Uri uri) {
        // The Uri is ignored; both overloads end in the same bitmap handling.
        getBundleInfo(resultBM);
    }

    @Override
    protected void getBundleInfo(Bitmap resultBM) {

        // The fixed file name means each new image overwrites the previous one, and the path built
        // next points to that same file.
        ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", resultBM);
        uploadFilePath = getFilesDir() + File.separator + "user_head_.png";
        // The preview shows the bitmap returned by setrotaingImage, while uploadFilePath still
        // names the file saved above.
        Bitmap bitmap = ImageUtils.setrotaingImage(getFilesDir(), uploadFilePath, resultBM);
        ivCover.setImageBitmap(bitmap);
    }
    /********************************网络请求 ***********************************/

    /**
     * 获取个人详细信息
     */
    private void getUserDetailInfo() {
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult t) {
                // On success the cover is filled only when the user has a non-empty image URL;
                // otherwise the cover's existing image stays.
                if (t.isSuccess()) {
                    final User user = t.getResult_data();
                    //设置头像
                    if (!TextUtils.isEmpty(user.getImage_url())) {
                        ImageLoader.getInstance().displayImage(user.getImage_url(), ivCover);
                    }
                } else {
                    ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
    /**
     * 保存直播设置信息
     */
    private void saveLiveSetting() {
        // A fresh User carries only image_url, so headimgUrl is the only value this request sets;
        // it is null if nothing was uploaded.
        User user = new User();
        user.setImage_url(headimgUrl);
        mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
            @Override
            public void onCallback(UserCompleteInfoResult t) {
                // The wait dialog is hidden for both outcomes before the result is checked.
                hideWaitDialog();
                if (t.isSuccess()) {
                    // Leaving the screen through the back path is the only success action; failure
                    // keeps the screen open and shows the server message.
                    onBackPressed();
                } else {
                    ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
}
