// Stand-in for Umeng social: a new service on each call (callers set up content and listeners
// right after getting it), and the platforms of this process: the web ones (Sina and Tencent
// Weibo) from the start, the others once their sso handler is added.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMServiceFactory {
    static final Map<SHARE_MEDIA, String> sPlatforms = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    static {
        sPlatforms.put(SHARE_MEDIA.SINA, "");
        sPlatforms.put(SHARE_MEDIA.TENCENT, "");
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService(descriptor);
    }

    public static synchronized void addPlatform(SHARE_MEDIA platform, String appId) {
        sPlatforms.put(platform, appId);
    }
}
