package com.lorratec.upload;

import android.content.Context;

import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.QiNiuResult;
import com.lorratec.model.QiNiuToken;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.MD5Utils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads an image file: asks the API for an upload token for the key, sends the file by Qiniu form
 * upload to Constants.UPLOAD_HOST, and reports the image's URL (token domain + key).
 */
public class ImageUploadManager {

    public interface UploadCallBack {
        void onFail();

        void onComplete(String key, String imgUrl);
    }

    private Context mContext;
    private Request mRequest;

    public ImageUploadManager(Context context, Request request) {
        mContext = context;
        mRequest = request;
    }

    /** Key of an avatar: changes with the image's content, so a new avatar gets a new URL. */
    public String getAvatarMd5Key(String uid, String path) {
        return MD5Utils.getMD5String(uid + "_head_image_" + MD5Utils.getFileMd5(new File(path)));
    }

    /** Key of a new cover or album image of the user. */
    public String getVideoThumbnailMd5Key(String uid) {
        return MD5Utils.getMD5String(uid + "_thumbnail_" + System.currentTimeMillis());
    }

    public void upload(final String path, final String key, final UploadCallBack callBack) {
        mRequest.getImgToken(key, new ResultCallback<QiNiuResult>() {
            @Override
            public void onCallback(QiNiuResult result) {
                if (result == null || !result.isSuccess() || result.getResult_data() == null) {
                    callBack.onFail();
                    return;
                }
                final QiNiuToken token = result.getResult_data();
                ServiceAddress address = new ServiceAddress(Constants.UPLOAD_HOST);
                Configuration config = new Configuration.Builder().zone(new Zone(address, address)).build();
                new UploadManager(config).put(path, key, token.getUp_token(), new UpCompletionHandler() {
                    @Override
                    public void complete(String upKey, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            String domain = token.getDomain();
                            callBack.onComplete(upKey, domain + (domain.endsWith("/") ? "" : "/") + upKey);
                        } else {
                            LogUtils.e("ImageUploadManager", "upload failed: " + info);
                            callBack.onFail();
                        }
                    }
                }, null);
            }
        });
    }
}
