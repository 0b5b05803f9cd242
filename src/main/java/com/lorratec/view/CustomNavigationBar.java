/*
 * Taps go through select(), which compares the tab with the stored position. Tapping the same tab
 * only triggers the reselect callback. A new tab updates every child's selected flag, then
 * notifies OnSelectedChangeListener and OnNavigationSelectedListener in that order.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Row of tab views given by setChlid. A tap selects that tab (its views get the selected state)
 * and tells the listener; setSelectedPosition only moves the selection.
 */
public class CustomNavigationBar extends LinearLayout {
    private int mSelectedPosition = -1;
    private OnSelectedChangeListener mListener;
    private OnNavigationSelectedListener mNavigationListener;

    public interface OnSelectedChangeListener {
        void onSelected(int position);

        void onUnSelected(int position);
    }

    public interface OnNavigationSelectedListener {
        void onNavigationSelected(int position);

        void onNavigationReselected(int position);
    }

    public CustomNavigationBar(Context context) {
        super(context);
    }

    public CustomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all tabs, and each click handler captures its own index. The stored position goes
     * back to -1, so the next tap on any tab counts as a new selection.
     */
    public void setChlid(List<View> childs) {
        removeAllViews();
        for (int i = 0; i < childs.size(); i++) {
            final int position = i;
            View child = childs.get(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(child);
        }
        mSelectedPosition = -1;
    }

    /**
     * No listener is told. A position outside the tabs, such as -1, leaves every tab unselected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        mSelectedPosition = position;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mListener = listener;
    }

    /**
     * The overload is chosen by listener type, and both listeners can be set at once.
     */
    public void setOnSelectedChangeListener(OnNavigationSelectedListener listener) {
        mNavigationListener = listener;
    }

    private void select(int position) {
        int old = mSelectedPosition;
        if (old == position) {
            if (mNavigationListener != null) {
                mNavigationListener.onNavigationReselected(position);
            }
            return;
        }
        setSelectedPosition(position);
        if (mListener != null) {
            // No unselect call is made for the first pick after setChlid, when old is -1.
            if (old >= 0) {
                mListener.onUnSelected(old);
            }
            mListener.onSelected(position);
        }
        if (mNavigationListener != null) {
            mNavigationListener.onNavigationSelected(position);
        }
    }
}
