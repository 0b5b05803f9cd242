package com.lorratec.ui.WatchLive;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;

/**
 * Bottom box where a viewer types a chat line; send hands the text to the callback (the ui watch
 * screen's) or the listener (the newer watch screen's).
 */
public class LiveEditDialog extends Dialog implements View.OnClickListener {
    private EditText mEtChat;
    private TextView mSend;
    private LiveEditCallBack mCallBack;
    private LiveEditListener listener;

    public interface LiveEditCallBack {
        void toSendChat(String data);
    }

    public interface LiveEditListener {
        void sendChatMessage(String chatMessage);
    }

    public LiveEditDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setContentView(R.layout.dialog_live_edit);
        setCanceledOnTouchOutside(true);
        mEtChat = (EditText) findViewById(R.id.et_chat);
        mSend = (TextView) findViewById(R.id.tv_send_chat);
        mSend.setOnClickListener(this);
        // Sending is enabled again as soon as the text changes.
        mEtChat.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSend.setEnabled(true);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setCallBack(LiveEditCallBack callBack) {
        mCallBack = callBack;
    }

    public void setListener(LiveEditListener listener) {
        this.listener = listener;
    }

    /** Hides the box and its keyboard; clear also empties the text. */
    public void dismissDialog(boolean clear) {
        if (clear) {
            mEtChat.setText("");
        }
        AndroidUtils.hideKeyboard(mEtChat);
        dismiss();
    }

    /** Off while a sent line is on its way; the input is cleared then. */
    public void setSendEnabled(boolean enabled) {
        if (!enabled) {
            mEtChat.setText("");
        }
        mSend.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (mCallBack != null) {
            mCallBack.toSendChat(mEtChat.getText().toString());
        }
        if (listener != null) {
            listener.sendChatMessage(mEtChat.getText().toString());
        }
    }
}
