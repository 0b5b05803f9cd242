// Stand-in for Umeng social: adds QZone, under the app's QQ id, to the platforms of this process.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class QZoneSsoHandler extends UMQQSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public void addToSocialSDK() {
        UMServiceFactory.addPlatform(SHARE_MEDIA.QZONE, mAppId);
    }
}
