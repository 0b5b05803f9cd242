// Stand-in for Umeng social: adds WeChat (or WeChat Moments after setToCircle(true)), under the
// app's WeChat id, to the platforms of this process.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMWXHandler {
    private final String mAppId;
    private boolean mToCircle;
    private boolean mRefreshTokenAvailable = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        mAppId = appId;
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean available) {
        mRefreshTokenAvailable = available;
    }

    public void addToSocialSDK() {
        UMServiceFactory.addPlatform(mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, mAppId);
    }
}
