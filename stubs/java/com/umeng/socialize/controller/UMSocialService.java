// Stand-in for Umeng social (QQ, WeChat and Weibo sign-in and share): no app and no network.
// Sign-in signs in as the account the system properties name: umeng.openid, umeng.nick,
// umeng.sex (1 male, 2 female), umeng.avatar; umeng.auth=cancel or error makes it fail that way.
// A share is posted at once to the chosen platform (openShare: the one umeng.share_platform
// names, WEIXIN by default) and reported with status 200, or 40000 when that platform was not
// added by its handler or was removed from the service. Results come on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
    private static final String TAG = "UMSocialService";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String mShareContent;
    private UMImage mShareImage;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String auth = System.getProperty("umeng.auth", "");
        final boolean added = UMServiceFactory.sPlatforms.containsKey(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!added) {
                    listener.onError(new SocializeException(-101, platform + " is not added"), platform);
                } else if ("cancel".equals(auth)) {
                    listener.onCancel(platform);
                } else if ("error".equals(auth)) {
                    listener.onError(new SocializeException(5027, "authorization failed"), platform);
                } else {
                    Bundle value = new Bundle();
                    value.putString("openid", openId(platform));
                    value.putString("uid", openId(platform));
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = new HashMap<String, Object>();
        String nick = System.getProperty("umeng.nick", "Tester");
        String avatar = System.getProperty("umeng.avatar", "");
        int sex = Integer.parseInt(System.getProperty("umeng.sex", "1"));
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            info.put("openid", openId(platform));
            info.put("nickname", nick);
            info.put("headimgurl", avatar);
            info.put("sex", sex);
        } else if (platform == SHARE_MEDIA.SINA) {
            info.put("uid", openId(platform));
            info.put("screen_name", nick);
            info.put("profile_image_url", avatar);
            info.put("gender", sex);
        } else {
            info.put("openid", openId(platform));
            info.put("screen_name", nick);
            info.put("profile_image_url", avatar);
            info.put("gender", sex == 1 ? "男" : "女");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, info);
            }
        });
    }

    private static String openId(SHARE_MEDIA platform) {
        return System.getProperty("umeng.openid", platform.name().toLowerCase() + "-openid-1");
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(UMImage image) {
        mShareImage = image;
    }

    public void setShareMedia(BaseShareContent content) {
        mContents.put(content.getTargetPlatform(), content);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null) mConfig.mListeners.add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        mConfig.mListeners.remove(listener);
    }

    /**
     * Unlike the library, whose openShare shows a share panel where the user picks a platform,
     * this posts at once and ignores forceLogin.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        postShare(activity, chosenPlatform(), null);
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        postShare(activity, chosenPlatform(), listener);
    }

    private static SHARE_MEDIA chosenPlatform() {
        // The property must be exactly a constant name such as WEIXIN_CIRCLE, or valueOf throws
        // IllegalArgumentException.
        return SHARE_MEDIA.valueOf(System.getProperty("umeng.share_platform", "WEIXIN"));
    }

    public void postShare(Context context, final SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        final Set<SocializeListeners.SnsPostListener> listeners = new LinkedHashSet<SocializeListeners.SnsPostListener>(mConfig.mListeners);
        if (listener != null) {
            listeners.add(listener);
        }
        for (SocializeListeners.SnsPostListener l : listeners) {
            l.onStart();
        }
        final int status = UMServiceFactory.sPlatforms.containsKey(platform) && !mConfig.mRemoved.contains(platform) ? 200 : 40000;
        BaseShareContent content = mContents.get(platform);
        Log.i(TAG, "share to " + platform + " status " + status + ": "
                + (content != null ? content.mTitle + " | " + content.mShareContent + " | " + content.mTargetUrl : mShareContent)
                + (mShareImage != null ? " | image " + mShareImage.mImageUrl : ""));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener l : listeners) {
                    l.onComplete(platform, status, mEntity);
                }
            }
        });
    }
}
