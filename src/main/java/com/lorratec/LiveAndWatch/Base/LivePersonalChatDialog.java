/*
 * A chat dialog that switches between two title modes: a list of conversations and one contact's
 * history with an input box. Tapping a list item picks the contact from the message, switches to
 * history mode and passes the contact to the listener. The owner then fills the history with
 * setHistoryList or addHistoryItem. Send checks the input length and hands the text to the
 * listener, but does not add it to the history itself. Dismissing the dialog resets it to list
 * mode.
 */
package com.lorratec.LiveAndWatch.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.R;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

public class LivePersonalChatDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RelativeLayout listTitleLayout;
    private ImageButton closeButton;

    private RelativeLayout historyTitleLayout;
    private ImageButton backButton;
    private TextView historyTitleView;

    private RecyclerView listRecycler;
    private ChatListAdapter listAdapter;

    private RecyclerView historyRecycler;
    private ChatHistoryAdapter historyAdapter;

    private EditText chatInput;
    private TextView sendButton;

    /**
     * The current conversation partner, set by a list tap or by setContact. It must be set before
     * showHistory runs or Send is pressed, because showHistory reads its name.
     */
    private ChatUser contact;

    private String chatTitle;

    private ChatListener listener;

    private View emptyView;

    /**
     * Used only to size the empty view. The height is the window height less 35dp.
     */
    private int dialogWidth;
    private int dialogHeight;

    /**
     * Docks at the bottom, using the full screen width and half the screen height.
     */
    public LivePersonalChatDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        setupWindow(false);
    }

    /**
     * Docks at the right edge, using half the screen width and the full height, with 0.9 alpha.
     */
    public LivePersonalChatDialog(Context context, boolean right) {
        super(context, R.style.MyDialogStyleBottom_Right);
        this.context = context;
        setupWindow(true);
    }

    /**
     * initViews must run before bindListeners, because the listeners attach to the views it finds.
     * For example, on a 1080×1920 display the bottom variant gets a 1080×960 window, and
     * dialogHeight becomes 960 minus 35dp in pixels.
     */
    private void setupWindow(boolean right) {
        setCanceledOnTouchOutside(true);
        initViews();
        Window window = this.getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (right) {
            lp.gravity = Gravity.RIGHT;
            lp.alpha= 0.9f;
            lp.width = windowManager.getDefaultDisplay().getWidth() / 2;
            lp.height = windowManager.getDefaultDisplay().getHeight();
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.width = windowManager.getDefaultDisplay().getWidth();
            lp.height = windowManager.getDefaultDisplay().getHeight() / 2;
        }
        dialogWidth = lp.width;
        dialogHeight = lp.height - AndroidUtils.dip2px(context, 35);
        window.setAttributes(lp);
        bindListeners();
    }

    private void initViews() {
        this.setContentView(R.layout.dialog_live_personal_chat);
        listTitleLayout = (RelativeLayout) findViewById(R.id.rl_list_title);
        closeButton = (ImageButton) findViewById(R.id.iBtn_close);

        historyTitleLayout = (RelativeLayout) findViewById(R.id.rl_history_title);
        backButton = (ImageButton) findViewById(R.id.iBtn_back);
        historyTitleView = (TextView) findViewById(R.id.tv_history_title);

        listRecycler = (RecyclerView) findViewById(R.id.rv_list);
        // Draws a 1dp divider between list rows.
        listRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                AndroidUtils.dip2px(context, 1), context.getResources().getColor(R.color.color_f5f5f5)));

        listRecycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        listAdapter = new ChatListAdapter();
        listRecycler.setAdapter(listAdapter);

        historyRecycler = (RecyclerView) findViewById(R.id.rv_history);
        historyRecycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        historyAdapter = new ChatHistoryAdapter(null);
        historyRecycler.setAdapter(historyAdapter);

        chatInput = (EditText) findViewById(R.id.et_chat);
        sendButton = (TextView) findViewById(R.id.tv_send_chat);

        // The empty view is inflated against the list's parent only to get layout params. It is
        // not attached here.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout,
                (ViewGroup)listRecycler.getParent(), false);
    }

    private void bindListeners() {
        listRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mode 0 takes the sender as the contact. Any other mode takes the receiver.
                PersonalChat.Message item = (PersonalChat.Message)adapter.getItem(position);
                if (item.getMode() == 0) {
                    contact = item.getSender();
                } else {
                    contact = item.getReceiver();
                }
                showHistory();
            }
        });

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Restores list mode and re-shows the back button, undoing hideBackButton, so the next
        // show starts from the list.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                listTitleLayout.setVisibility(View.VISIBLE);
                historyTitleLayout.setVisibility(View.GONE);
            }
        });
    }

    public void setChatTitle(String name) {
        chatTitle = name;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * The title is copied to the adapter only while the adapter has none, so calling setChatTitle
     * after the first setChatList does not reach the adapter.
     */
    public void setChatList(List<PersonalChat.Message> data) {
        if (TextUtils.isEmpty(listAdapter.getChatTitle())) {
            listAdapter.setChatTitle(chatTitle);
        }
        // For null or empty data, only an empty view sized to the dialog is set. setNewData is not
        // called in this case, so any rows already in the adapter remain.
        if (data == null || data.size() == 0) {
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
            listAdapter.setEmptyView(emptyView);
        } else {
            listAdapter.setNewData(data);
        }
    }

    public void setHistoryList(List<PersonalChat.Message> data) {
        historyAdapter.setNewData(data);
        // The scroll waits 100ms so the RecyclerView can lay out the new rows before scrolling to
        // the end.
        historyRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyRecycler.smoothScrollToPosition(historyAdapter.getItemCount());
            }
        }, 100);
    }

    public void addHistoryItem(PersonalChat.Message item) {
        // Appends the item and scrolls to the end right away, with no delay.
        historyAdapter.addData(item);
        historyRecycler.smoothScrollToPosition(historyAdapter.getItemCount());
    }

    public void setContact(ChatUser contact) {
        this.contact = contact;
    }

    /**
     * The back button stays hidden and disabled until the dialog is dismissed.
     */
    public void hideBackButton() {
        backButton.setVisibility(View.INVISIBLE);
        backButton.setEnabled(false);
    }

    /**
     * Switches to history mode and shows the contact's name. The listener then receives the
     * contact.
     */
    public void showHistory() {
        listTitleLayout.setVisibility(View.GONE);
        historyTitleLayout.setVisibility(View.VISIBLE);
        historyTitleView.setText(contact.getName());
        if (listener != null) {
            listener.onContactSelected(contact);
        }
    }

    public void clearInput() {
        chatInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == backButton) {
            // Back only swaps the title bars. The history data is not cleared.
            listTitleLayout.setVisibility(View.VISIBLE);
            historyTitleLayout.setVisibility(View.GONE);
        } else if (v == sendButton) {
            String content = chatInput.getText().toString();
            // Empty text shows a toast. A calcTextSize above 280 shows a different toast, so 280
            // passes and 281 is rejected. The input is not cleared here; the owner calls
            // clearInput.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(context, R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            } else if (StringUtils.calcTextSize((CharSequence) content) > 280) {
                ToastUtil.showToast(context, R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
            } else {
                if (listener != null) {
                    listener.onSendMessage(contact, content);
                }
            }
        }
    }

    /**
     * Callbacks the owner implements to load a contact's history and to send messages.
     */
    public interface ChatListener {
        void onContactSelected(ChatUser contact);
        void onSendMessage(ChatUser contact, String content);
        void onBack();
    }
}
