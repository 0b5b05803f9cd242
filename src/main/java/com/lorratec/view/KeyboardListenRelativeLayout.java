/*
 * Detects the soft keyboard from how far this layout's bottom edge moves up. The first layout
 * after creation or a configuration change records the bottom as the full height and reports INIT;
 * later layouts keep the largest bottom seen and compare the current one against it, using a
 * threshold of 60 passed through dip2px in each constructor.
 */
package com.lorratec.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorratec.tools.AndroidUtils;

/**
 * 监听键盘的状态
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
    private boolean mHasInit = false; // 是否初始化过
    private boolean mHasKeyboard = false; //是否有键盘
    /**
     * Largest bottom coordinate seen since the last reset; keyboard state is judged against it.
     */
    private int mHeight;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    /**
     * 判定键盘弹出的高度阈值
     */
    private int mVirtualKeyboard = 60;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
    }

    public KeyboardListenRelativeLayout(Context context) {
        this(context, null);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) { //screen rotation will refresh
        super.onConfigurationChanged(newConfig);
        // Forces the next layout to record the full height again, since rotation changes it.
        mHasInit = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }
        // Example with a threshold of 180 px: full height 1920, the keyboard pushes the bottom to
        // 1100, and 1920 - 180 = 1740 > 1100, so SHOW. SHOW is reported on each such layout, not
        // only the first.
        if (mHasInit && mHeight - mVirtualKeyboard > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // HIDE is reported once when the bottom climbs back within the threshold, for example to
        // 1920, and clears the flag.
        if (mHasInit && mHasKeyboard && mHeight - mVirtualKeyboard <= b) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface IOnKeyboardStateChangedListener {
        public void onKeyboardStateChanged(final int state);
    }
}
