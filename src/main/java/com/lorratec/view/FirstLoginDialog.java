/*
 * Dialog showing the first-login layout, with a confirm area whose click handling is supplied by
 * the caller.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorratec.R;

public class FirstLoginDialog extends Dialog {

    private Context context;
    private LinearLayout confirmLayout;

    public FirstLoginDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom_Live);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_first_login);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
    }

    /**
     * The constructor has already found confirmLayout, so this can be called right after
     * construction.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmLayout.setOnClickListener(listener);
    }
}
