package com.lorratec.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Builds a row of tab buttons (ids[i] labelled by the string resources[i], background resId,
 * text colour selector textColor) that the caller adds to its layout and keeps in step with a
 * pager through check(id).
 */
public class SyncNavigationBar {
    private final RadioGroup mGroup;

    public SyncNavigationBar(Context context, int resId, int textColor, int[] resources, int[] ids) {
        mGroup = new RadioGroup(context);
        mGroup.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(ids[i]);
            button.setButtonDrawable(null);
            button.setBackgroundResource(resId);
            button.setTextColor(context.getResources().getColorStateList(textColor));
            button.setGravity(android.view.Gravity.CENTER);
            button.setText(resources[i]);
            mGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            mGroup.getChildAt(i).setOnClickListener(listener);
        }
    }

    public LinearLayout getNavigationBar() {
        return mGroup;
    }

    public void check(int id) {
        mGroup.check(id);
    }
}
