/*
 * Builds a full-width dialog pinned to the screen bottom from dialog_btn, hiding its avatar row
 * and one divider line. Its own onClick handles taps on the three remaining options. It then
 * passes the tapped view to the listener given to setOnClickListener, which can tell the options
 * apart by view id.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorratec.R;

/**
 * Photo source sheet (take photo / pick photo / cancel) that leaves the action to its listener,
 * so a fragment can start the activity and receive its result.
 */
public class FragmentBottomDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mClickListener;

    public FragmentBottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_btn);
        findViewById(R.id.tv_take_photos).setOnClickListener(this);
        findViewById(R.id.tv_select_photo).setOnClickListener(this);
        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.tv_avatar).setVisibility(View.GONE);
        findViewById(R.id.view_dialog_line2).setVisibility(View.GONE);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the dialog is already closing when the listener
        // reacts. With no listener set, a tap only closes the dialog.
        dismiss();
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }
}
