// Replacement for the com.lee.pullrefresh library: the footer that loads more.
package com.lee.pullrefresh.ui;

import android.content.Context;

public class FooterLoadingLayout extends LoadingLayout {
    public FooterLoadingLayout(Context context) {
        super(context, 50);
    }

    @Override
    protected CharSequence hintFor(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                return "松开后加载";
            case REFRESHING:
                return "正在加载...";
            case NO_MORE_DATA:
                return "没有更多数据了";
            default:
                return "上拉可以加载更多";
        }
    }
}
