/*
 * Once inflation finishes, finds every RadioButton under the group at any depth and becomes their
 * shared checked-change listener. When one button becomes checked, the others are unchecked, its
 * id is stored and the listener is told. Buttons added after inflation are not tracked.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group whose buttons may sit in nested layouts (rows of options): checking one unchecks
 * the others and tells the listener.
 */
public class MyRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private final List<RadioButton> mButtons = new ArrayList<>();
    /**
     * Stays NO_ID until a button is checked. If several buttons are checked in the XML, the last
     * one found during inflation sets it.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mUpdating;
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                mButtons.add(button);
                if (button.isChecked()) {
                    mCheckedId = button.getId();
                }
                button.setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks also arrive here with isChecked false and are ignored. mUpdating blocks
        // re-entry from the setChecked calls in the loop below.
        if (mUpdating || !isChecked) {
            return;
        }
        mUpdating = true;
        for (RadioButton button : mButtons) {
            if (button != buttonView) {
                button.setChecked(false);
            }
        }
        mUpdating = false;
        // The id is stored after the loop, so the listener sees the new id with the other buttons
        // already unchecked.
        mCheckedId = buttonView.getId();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mCheckedId);
        }
    }
}
