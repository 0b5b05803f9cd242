/*
 * Hides the title and cancel views of a shared layout, leaving a message and one button. init must
 * run after construction and before any setter, because the setters use views that init looks up.
 */
package com.lorratec.Base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * A message with one button, on the layout of BBtvCommonDialog without its title and cancel button.
 */
public class BaseCommonSingleBtnDialog extends Dialog {

    private TextView messageView;
    private TextView button;

    public BaseCommonSingleBtnDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom_Live);
    }

    /**
     * messageView and button are null until this runs, so calling a setter first throws
     * NullPointerException.
     */
    public void init() {
        setContentView(R.layout.dialog_invite_notice);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        messageView = (TextView) findViewById(R.id.tv_notice);
        button = (TextView) findViewById(R.id.tv_confirm);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * The listener replaces the button's click handling, and nothing here dismisses the dialog, so
     * the listener must call dismiss itself.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
