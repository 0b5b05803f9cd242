/*
 * A popup whose content, layout_menu_more_pop, is only set up when init is called, so
 * showMoreWindow must follow init. The popup spans the screen width and sits at the bottom, raised
 * by bottomMargin. It closes when its content or anything outside it is tapped.
 */
package com.lorratec.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorratec.R;

/**
 * "More" menu popped up from the bottom bar; a tap outside or on its content closes it.
 */
public class MenuPopWindow extends PopupWindow {
    private final Activity mActivity;

    public MenuPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void init() {
        View content = LayoutInflater.from(mActivity).inflate(R.layout.layout_menu_more_pop, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, is what lets outside touches dismiss a
        // PopupWindow on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showMoreWindow(View anchor, int bottomMargin) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }
}
