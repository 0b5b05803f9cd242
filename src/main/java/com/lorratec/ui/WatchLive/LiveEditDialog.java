package com.lorratec.ui.WatchLive;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;

/**
 * Bottom box where a viewer types a chat line; send hands the text to the callback.
 */
public class LiveEditDialog extends Dialog implements View.OnClickListener {
    private EditText mEtChat;
    private LiveEditCallBack mCallBack;

    public interface LiveEditCallBack {
        void toSendChat(String data);
    }

    public LiveEditDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setContentView(R.layout.dialog_live_edit);
        mEtChat = (EditText) findViewById(R.id.et_chat);
        findViewById(R.id.tv_send_chat).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setCallBack(LiveEditCallBack callBack) {
        mCallBack = callBack;
    }

    /** Hides the box and its keyboard; clear also empties the text. */
    public void dismissDialog(boolean clear) {
        if (clear) {
            mEtChat.setText("");
        }
        AndroidUtils.hideKeyboard(mEtChat);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (mCallBack != null) {
            mCallBack.toSendChat(mEtChat.getText().toString());
        }
    }
}
