/*
 * A two-button notice dialog whose title, message and button labels the caller sets after
 * construction. The cancel button always dismisses through the dialog's own onClick. The confirm
 * button has no action until setConfirmListener supplies one, and that listener must dismiss the
 * dialog itself if it should close.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorratec.R;

public class InviteNoticeDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvNotice;

    private TextView mTvCancel;
    private TextView mTvConfirm;

    public InviteNoticeDialog(Context context) {
        super(context, R.style.NoticeDialogStyle);
        // The window type is set in the constructor, before initView inflates the content.
        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_invite_notice);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(this);
    }

    /**
     * This is an overload taking String; a call with a CharSequence argument resolves to Dialog's
     * own setTitle and does not touch mTvTitle.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setNoticeTips(String noticeTips) {
        mTvNotice.setText(noticeTips);
    }

    public void setBtnText(String cancelText, String confirmText){
        mTvCancel.setText(cancelText);
        mTvConfirm.setText(confirmText);
    }

    public void setBtnCancel(String cancelText){
        mTvCancel.setText(cancelText);
    }

    public void setBtnConfirm(String confirmText){
        mTvConfirm.setText(confirmText);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
            dismiss();
        }
    }
}
