/*
 * Fragment that shows a business's chat room and hands chat and membership work to a
 * BusinessInteractionPresenter. The presenter sends messages and the room role back through the
 * View2 methods. The role decides whether sending is allowed and is passed to the member and
 * manager dialogs, whose actions go back to the presenter. One instance is kept in a static field
 * and cleared in onDestroy. The inflated view is cached, so showing the fragment again reuses the
 * same presenter and chat state. setBusinessDetail needs the presenter, so it must come after the
 * first onCreateView.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.Base.BaseFragment;
import com.lorratec.DamiTVAPP;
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
 * 商家详情界面-互动Fragment
 */

public class BusinessInteractionFragment extends BaseFragment implements BusinessInteractionContract.View2, LiveManagerPowerDialog.ManagerRemovedListener, ChatMessageAdapter.ChatMessageListener, BusinessPowerDialog.BusinessPowerListener
{
    /**
     * Shared instance handed out by getInstance; it is reset to null in onDestroy so the next call
     * builds a new fragment.
     */
    private static BusinessInteractionFragment instance;

    private View rootView;
    private BusinessInteractionPresenter presenter;
    private RoleChangeListener listener;

    private ListView chatListView;

    private ChatMessageAdapter adapter;

    private EditText inputEditText;
    private TextView sendButton;

    /**
     * Read from the app only on the first inflation; null before onCreateView.
     */
    private User currentUser;

    /**
     * Last role from applyRole; null until then, which onClick treats as allowed to send.
     */
    private telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role;
    private BusinessPowerDialog businessPowerDialog;
    private LiveManagerPowerDialog liveManagerDialog;

    public static BusinessInteractionFragment getInstance()
    {
        if(instance == null)
        {
            instance = new BusinessInteractionFragment();
        }
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as it is, keeping its presenter; one still attached to an old
        // parent is detached first. Only the first call inflates and gets a presenter.
        if (rootView!=null){
            if (rootView.getParent()!=null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }else {
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the container.
            rootView = inflater.inflate(R.layout.fragment_business_interaction, null);

            currentUser = DamiTVAPP.getInstance().getUser_2();
            // The presenter is created here, not in a constructor, so methods that use it only
            // work after the first onCreateView.
            presenter = new BusinessInteractionPresenter(context, this, currentUser);
            presenter.start();
        }
        return rootView;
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
        chatListView = (ListView) rootView.findViewById(R.id.lv_business_chat);
        adapter = new ChatMessageAdapter(context, false);
        chatListView.setAdapter(adapter);
        adapter.setChatMessageListener(this);

        inputEditText = (EditText) rootView.findViewById(R.id.et_business_chat);
        sendButton = (TextView) rootView.findViewById(R.id.tv_send_chat);
    }

    /**
     * 添加监听
     */
    @Override
    public void initListeners()
    {
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Switches to always-scroll only when scrolling stops with the last row in view,
                // and back to normal for any other state, so new messages follow the bottom
                // without pulling a reader away from older ones.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAtBottom)
                {
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else
                {
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // For example, firstVisibleItem 20 plus 8 visible rows equals a total of 28, so
                // the list is at the bottom.
                this.isAtBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });

        // Only the send button is wired here; onClick passes any other view to the base fragment.
        sendButton.setOnClickListener(this);
    }

    @Override
    public void addPendingMessage(ChatMessage chatMessage)
    {
        // Pending messages get state 1 and those from addMessage state 0, while appendMessage
        // keeps the message's existing state.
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
    public void applyRole(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role)
    {
        // Stored first because onClick, both power dialogs and revokeAdminRights read it
        // afterwards.
        this.role = role;
        if (this.role == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast)
        {
            inputEditText.setEnabled(false);
            inputEditText.setHint(R.string.live_block_tips);

            sendButton.setEnabled(false);
            // getResources needs the fragment to be attached to its activity.
            sendButton.setTextColor(getResources().getColor(R.color.color_676767));
        } else
        {
            inputEditText.setEnabled(true);
            inputEditText.setHint(R.string.live_chat_hint);

            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.color_ff9116));
        }
        // Notified on every call, even when the role is unchanged.
        if(listener != null)
        {
            listener.onRoleChanged(this.role);
        }
    }

    @Override
    public void appendMessage(ChatMessage chatMessage)
    {
        adapter.addMessage(chatMessage);
    }

    @Override
    public void onRoleLoaded(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role) {

    }

    @Override
    public void onTextReceived(String text) {

    }

    @Override
    public void clearInput()
    {
        inputEditText.setText("");
        AndroidUtils.hideKeyboard(inputEditText);
    }

    @Override
    public void showManagerDialog(final boolean adminMode, final List<ChatMessageEvent> adminOrBanned)
    {
        // Posted to the UI thread, so the presenter may call this from another thread; all dialog
        // work below runs there.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(liveManagerDialog == null)
                {
                    liveManagerDialog = new LiveManagerPowerDialog(context);
                    liveManagerDialog.setOnManagerRemovedListener(BusinessInteractionFragment.this);
                }
                // The reused dialog is reset before the role and the admin or blocked list are set
                // on each call.
                liveManagerDialog.resetState();
                liveManagerDialog.setRole(role);
                if(adminMode)
                {
                    liveManagerDialog.setAdminList(adminOrBanned);
                }else
                {
                    liveManagerDialog.setBlockList(adminOrBanned);
                }

                // A dialog that is already showing just takes the new list; a hidden one is shown
                // 100 ms later through the send button's handler.
                if(!liveManagerDialog.isShowing())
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
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v == sendButton)
        {
            // A blocked user gets a toast and the typed text stays in the field.
            if (role == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast)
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

    public void setBusinessDetail(BusinessDetail detail)
    {
        // The detail is set before loadData is called.
        presenter.setBusinessDetail(detail);
        presenter.loadData();
    }

    @Override
    public void onMemberMenuRequested(ChatMessage message)
    {
        ChatUser user = message.getUser();
        // Tapping your own message does nothing. For anyone else, the message's affiliation is
        // copied onto the user before the menu opens.
        if (!currentUser.getUid().equals(user.getUid()))
        {
            Affiliation role = message.getAffiliation();
            user.setAffiliation(role);

            showBusinessPowerDialog(user, role);

        }
    }

    /**
     * 显示对发言用户操作菜单
     */
    private void showBusinessPowerDialog(ChatUser user, Affiliation role)
    {
        if (businessPowerDialog == null)
        {
            businessPowerDialog = new BusinessPowerDialog(context);
            businessPowerDialog.setBusinessPowerListener(this);
        }

        // setData receives the viewer's own role and the tapped user's role.
        businessPowerDialog.setData(user, this.role, role);
        businessPowerDialog.show();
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

    /**
     * 按当前身份处理管理员列表与禁言列表
     */
    public void revokeAdminRights()
    {
        // An owner queries both the admin list and the blocked list; every other role, null
        // included, only the blocked list.
        if(role == Affiliation.owner)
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
    public void onPowerActionGrant(String room, ChatUser user)
    {
        // The room argument is unused; only the user reaches the presenter, as with mute and kick.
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
    public void onPowerActionMute(String room, ChatUser user)
    {
        presenter.muteUser(user);
    }

    @Override
    public void onPowerActionKick(String room, ChatUser user)
    {
        presenter.kickUser(user);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the static reference is cleared and the base class
        // tears down.
        presenter.release();
        instance = null;
        super.onDestroy();
    }

    public interface RoleChangeListener
    {
        void onRoleChanged(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role);
    }

    @Override
    public void onItemRemoved(ChatMessageEvent event)
    {
        ChatUser user = event.getMessage().getUser();
        // The removed entry's message carries the user whose rights are revoked.
        presenter.revokeUser(user);
    }
}
