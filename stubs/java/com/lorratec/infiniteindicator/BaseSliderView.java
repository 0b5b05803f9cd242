/*
 * Replacement for the InfiniteIndicator banner library's slide (no registry serves it): the members the
 * app calls. A slide carries its index, a tag, a scale type and a click listener; getView() builds its view.
 */
package com.lorratec.infiniteindicator;

import android.content.Context;
import android.view.View;

public abstract class BaseSliderView {
    public enum ScaleType { CenterCrop, CenterInside, Fit, FitCenterCrop }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    protected ScaleType mScaleType = ScaleType.Fit;
    private Object mTag;
    private int mIndex;
    private OnSliderClickListener mListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Makes the view report a tap on it to the click listener. */
    protected void bindClick(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onSliderClick(BaseSliderView.this);
            }
        });
    }

    public abstract View getView();
}
