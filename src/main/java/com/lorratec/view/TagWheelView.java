package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tag wheels; only the result listener (first and second tag) is used by the screens.
 */
public class TagWheelView extends LinearLayout {

    public interface WhellViewScrollListener {
        void onTagScrollResult(String subTagId, String subTagName);

        void onTagScrollResult2(String subTagId, String subTagName);
    }

    public TagWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
