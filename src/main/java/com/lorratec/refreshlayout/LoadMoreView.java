package com.lorratec.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorratec.R;

/**
 * Footer shown under the content while RefreshLayout loads more.
 */
public class LoadMoreView extends FrameLayout {

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.refresh_footer, this);
    }
}
