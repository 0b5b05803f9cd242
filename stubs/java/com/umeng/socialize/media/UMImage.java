// Stand-in for Umeng social: the picture of a share, from a url or path, or a drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String mImageUrl;
    public final int mImageRes;
    public String mTargetUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
        mImageRes = 0;
    }

    public UMImage(Context context, int imageRes) {
        mImageUrl = null;
        mImageRes = imageRes;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
