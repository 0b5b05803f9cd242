// Stand-in for Umeng social: a service's settings: platforms taken off its share panel and the
// share listeners registered on it.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
    public final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
    public final List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            mRemoved.add(platform);
        }
    }

    public void cleanListeners() {
        mListeners.clear();
    }
}
