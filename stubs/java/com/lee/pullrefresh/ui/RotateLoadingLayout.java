// Replacement for the com.lee.pullrefresh library: the pull-down header, a spinning wheel while
// refreshing.
package com.lee.pullrefresh.ui;

import android.content.Context;

public class RotateLoadingLayout extends LoadingLayout {
    public RotateLoadingLayout(Context context) {
        super(context, 60);
    }

    @Override
    protected CharSequence hintFor(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                return "松开后刷新";
            case REFRESHING:
                return "正在加载...";
            default:
                return "下拉可以刷新";
        }
    }
}
