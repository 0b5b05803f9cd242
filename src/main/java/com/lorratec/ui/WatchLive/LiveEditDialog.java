package com.lorratec.ui.WatchLive;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.R;

/**
 * The chat input of the live watch screen: a line to write in, above the keyboard, and a send
 * button that hands the text to the listener.
 */
public class LiveEditDialog extends Dialog implements View.OnClickListener {
    private final EditText input;
    private final TextView send;
    private LiveEditListener listener;

    public interface LiveEditListener {
        void sendChatMessage(String chatMessage);
    }

    public LiveEditDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setContentView(R.layout.dialog_live_edit);
        setCanceledOnTouchOutside(true);
        input = (EditText) findViewById(R.id.et_live_chat);
        send = (TextView) findViewById(R.id.tv_send_chat);
        send.setOnClickListener(this);
        // Sending is enabled again as soon as the text changes.
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendEnabled(true);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    public void setListener(LiveEditListener listener) {
        this.listener = listener;
    }

    /** Off while a sent line is on its way; the input is cleared then. */
    public void setSendEnabled(boolean enabled) {
        send.setEnabled(enabled);
        if (!enabled) {
            input.setText("");
            send.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.sendChatMessage(input.getText().toString());
        }
    }
}
