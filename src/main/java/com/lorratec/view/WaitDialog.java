package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.lorratec.R;

/**
 * Modal "please wait" spinner shown while a request runs.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
