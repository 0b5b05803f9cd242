/*
 * Puts a content view supplied by the caller into a dialog styled MyDialogStyleBottom. The dialog
 * closes when touched outside. Its window attributes are changed so it sits at the bottom of the
 * screen and spans its full width, while the caller's view handles its own clicks.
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
 * Bottom sheet showing a view built by the caller, which wires its own clicks.
 */
public class GeneralDialog extends Dialog {

    public GeneralDialog(Context context, View contentView) {
        super(context, R.style.MyDialogStyleBottom);
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }
}
