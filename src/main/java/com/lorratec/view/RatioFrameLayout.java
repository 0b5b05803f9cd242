/*
 * Sets its height from its width times mRatio during measuring, and otherwise measures as a plain
 * FrameLayout. setRatio requests a new layout so that a change takes effect.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width: height = width * ratio. A ratio of 0 leaves the
 * normal measuring.
 */
public class RatioFrameLayout extends FrameLayout {
    private float mRatio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width has no size to scale, so normal measuring runs.
        if (mRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds to the nearest pixel: width 1080 with ratio 0.5625 gives 607.5 + 0.5, so 608
            // px. Both specs become EXACTLY, so the children see a fixed box.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio + 0.5f), MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
