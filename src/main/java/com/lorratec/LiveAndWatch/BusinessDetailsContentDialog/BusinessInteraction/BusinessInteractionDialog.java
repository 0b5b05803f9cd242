/*
 * Shows a business's chat room as a bottom dialog and hands all chat and membership work to a
 * BusinessInteractionPresenter, which is created and started in the constructor. The presenter
 * reports back through the View2 methods to add messages, apply the user's room role and show
 * admin or blocked lists. The stored role decides whether sending is allowed and is passed to the
 * member and manager dialogs. Tapping a chat member opens a BusinessPowerDialog whose grant, mute
 * and kick actions go back to the presenter, and removals in the LiveManagerPowerDialog revoke
 * that user through the presenter.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base.BusinessBaseDialog;
import com.lorratec.LiveAndWatch.View.LiveManagerPowerDialog;
import com.lorratec.R;
import com.lorratec.adapter.ChatMessageAdapter;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BusinessPowerDialog;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 商家详情界面-互动窗口
 */

public class BusinessInteractionDialog extends BusinessBaseDialog implements BusinessInteractionContract.View2, LiveManagerPowerDialog
        .ManagerRemovedListener, ChatMessageAdapter.ChatMessageListener, BusinessPowerDialog
        .BusinessPowerListener
{
    private TextView titleView;
    private RoleChangeListener listener;
    private ImageView closeButton;
    private ListView chatListView;

    private ChatMessageAdapter adapter;

    private EditText inputEditText;
    private TextView sendButton;

    private BusinessInteractionPresenter presenter;

    /**
     * Field initialisers run after super() and before the constructor body, so this user is
     * already set when it is handed to the presenter.
     */
    private User currentUser = DamiTVAPP.getInstance().getUser_2();
    /**
     * Last role set by applyRole; it is null until then, and onClick lets a null role send.
     */
    private Affiliation role;
    private BusinessPowerDialog businessPowerDialog;
    private LiveManagerPowerDialog liveManagerDialog;

    public BusinessInteractionDialog(@NonNull Context context)
    {
        super(context, R.style.BusinessInteractionDialogStyle);
        presenter = new BusinessInteractionPresenter(context, this, currentUser);
        presenter.start();
        layoutBottomSheetAboveInput();
    }

    @Override
    public void onPresenterEvent(BusinessInteractionContract.ContractCallback callback)
    {
    }

    public void setListener(RoleChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.dialog_business_interaction);

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        titleView.setText("互动");

        closeButton = (ImageView) findViewById(R.id.iv_dialog_close);

        chatListView = (ListView) findViewById(R.id.lv_business_chat);
        adapter = new ChatMessageAdapter(context, false);
        chatListView.setAdapter(adapter);
        adapter.setChatMessageListener(this);

        inputEditText = (EditText) findViewById(R.id.et_business_chat);
        sendButton = (TextView) findViewById(R.id.tv_send_chat);
    }

    @Override
    public void initListeners()
    {
        closeButton.setOnClickListener(this);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Auto-scroll to new messages only when the user has stopped scrolling at the
                // bottom; any other state returns to normal mode so reading older messages is not
                // interrupted.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAtBottom)
                {
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else
                {
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount)
            {
                // True when the last item is visible: first 10, visible 5 and total 15 give 10 + 5
                // == 15.
                this.isAtBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
        sendButton.setOnClickListener(this);
    }

    /**
     * 将商家详情传入Presenter
     */
    public void setBusinessDetail(BusinessDetail detail)
    {
        // The detail is handed over before loadData, and the presenter exists from construction,
        // so this can be called any time after the dialog is built.
        presenter.setBusinessDetail(detail);
        presenter.loadData();
    }

    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        {
            dismiss();
        } else if (v == sendButton)
        {
            // A blocked user gets a toast, and the typed text stays in the field.
            if (role == Affiliation.outcast)
            {
                // 被封禁
                showToast(R.string.live_block_tips);
                return;
            }
            String text = inputEditText.getText().toString();
            // Raw text goes to the presenter unchecked; in this class the field is cleared only
            // through clearInput.
            presenter.sendMessage(text);
        } else
        {
            super.onClick(v);
        }
    }

    @Override
    public void addPendingMessage(ChatMessage chatMessage)
    {
        // Pending messages are added with state 1 and those from addMessage with state 0;
        // appendMessage keeps whatever state the message already has.
        chatMessage.setState(1);
        adapter.addMessage(chatMessage);
    }

    @Override
    public void addMessage(ChatMessage chatMessage, boolean newMessage)
    {
        chatMessage.setState(0);
        adapter.addMessage(chatMessage);
    }

    @Override
    public void appendMessage(ChatMessage chatMessage)
    {
        adapter.addMessage(chatMessage);
    }

    @Override
    public void onRoleLoaded(Affiliation role)
    {
    }

    @Override
    public void onTextReceived(String text)
    {
    }

    @Override
    public void applyRole(Affiliation role)
    {
        // Stored before the views change because onClick, both power dialogs and revokeAdminRights
        // read it later.
        this.role = role;
        if (this.role == Affiliation.outcast)
        {
            inputEditText.setEnabled(false);
            inputEditText.setHint(R.string.live_block_tips);

            sendButton.setEnabled(false);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_676767));
        } else
        {
            inputEditText.setEnabled(true);
            inputEditText.setHint(R.string.live_chat_hint);

            sendButton.setEnabled(true);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_ff9116));
        }
        // The listener is told on every call, even when the role is unchanged.
        if (listener != null)
        {
            listener.onRoleChanged(this.role);
        }
    }

    @Override
    public void clearInput()
    {
        inputEditText.setText("");
        AndroidUtils.hideKeyboard(inputEditText);
    }

    @Override
    public void showManagerDialog(boolean adminMode, List<ChatMessageEvent> adminOrBanned)
    {
        // Created once and reused; on each call resetState runs before the new role and list are
        // set.
        if (liveManagerDialog == null)
        {
            liveManagerDialog = new LiveManagerPowerDialog(context);
            liveManagerDialog.setOnManagerRemovedListener(this);
        }

        liveManagerDialog.resetState();
        liveManagerDialog.setRole(role);
        // adminMode decides whether the list is given to the dialog as admins or as blocked users.
        if (adminMode)
        {
            liveManagerDialog.setAdminList(adminOrBanned);
        } else
        {
            liveManagerDialog.setBlockList(adminOrBanned);
        }

        // A dialog that is already showing just keeps the updated list; a hidden one is shown 100
        // ms later through the send button's view handler.
        if (!liveManagerDialog.isShowing())
        {
            // 延迟显示权限对话框
            sendButton.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    liveManagerDialog.show();
                }
            }, 100);
        }
    }

    @Override
    public void onMemberMenuRequested(ChatMessage message)
    {
        ChatUser user = message.getUser();
        // Tapping your own message does nothing. For any other user, the affiliation carried by
        // the message is copied onto the user before the menu opens.
        if (!currentUser.getUid().equals(user.getUid()))
        {
            Affiliation mRole = message.getAffiliation();
            user.setAffiliation(mRole);

            showBusinessPowerDialog(user, mRole);

        }
    }

    /**
     * 显示成员权限弹窗
     */
    private void showBusinessPowerDialog(ChatUser user, Affiliation role)
    {
        if (businessPowerDialog == null)
        {
            businessPowerDialog = new BusinessPowerDialog(context);
            businessPowerDialog.setBusinessPowerListener(this);
        }

        // The menu gets both the viewer's own role and the tapped user's role.
        businessPowerDialog.setUserInfo(user, this.role, role);
        businessPowerDialog.show();
    }

    @Override
    public void onPowerActionGrant(String text, ChatUser user)
    {
        // Only the user is forwarded; the text argument is ignored, as in mute and kick.
        presenter.grantAdmin(user);
    }

    @Override
    public void onPowerDismissed()
    {
    }

    @Override
    public void onTextSubmitted(String text)
    {
        presenter.submitText(text);
    }

    @Override
    public void onPowerActionMute(String text, ChatUser user)
    {
        presenter.muteUser(user);
    }

    @Override
    public void onPowerActionKick(String text, ChatUser user)
    {
        presenter.kickUser(user);
    }

    public interface RoleChangeListener
    {
        void onRoleChanged(Affiliation role);
    }

    @Override
    public void showToast(int resId)
    {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String text)
    {
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public void loadHistory()
    {
        presenter.release();
    }

    /**
     * 按当前身份处理管理员列表与禁言列表
     */
    public void revokeAdminRights()
    {
        // An owner queries both the admin list and the blocked list; every other role, null
        // included, queries only the blocked list.
        if (role == Affiliation.owner)
        {
            presenter.queryAffiliation(Affiliation.admin);

        }
        presenter.queryAffiliation(Affiliation.outcast);
    }

    public void submitForm(String streamId, String scheduleId, String businessId, String anchorPointId)
    {
        presenter.submitForm(streamId, scheduleId, businessId, anchorPointId);
    }

    @Override
    public void onItemRemoved(ChatMessageEvent event)
    {
        ChatUser user = event.getMessage().getUser();
        // The removed entry's message carries the user whose rights are revoked.
        presenter.revokeUser(user);
    }
}
