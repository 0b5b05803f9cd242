// Stand-in for Umeng social: adds QQ, under the app's QQ id, to the platforms of this process.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMQQSsoHandler {
    protected final String mAppId;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        mAppId = appId;
    }

    public void addToSocialSDK() {
        UMServiceFactory.addPlatform(SHARE_MEDIA.QQ, mAppId);
    }
}
