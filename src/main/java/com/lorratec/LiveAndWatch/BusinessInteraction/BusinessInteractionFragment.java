/*
 * Chat room for a business page that shows messages from a presenter and sends user input and
 * chat-member events back to it. The root view, the current user and the presenter are built once,
 * on first inflation, and are then reused. getInstance hands out a single static instance until
 * onDestroy clears it. setBusinessDetail forwards to the presenter, so onCreateView must run
 * before it is called. The role given to setRole is kept in mRole, which disables input for
 * outcasts, blocks sending in onClick, decides which member lists demote asks for, and is passed
 * to the role listener and to both power dialogs.
 */
package com.lorratec.LiveAndWatch.BusinessInteraction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 商家聊天室视图层
 */

public class BusinessInteractionFragment extends BaseFragment implements BusinessInteractionContract.BusinessInteractionView,
        LiveManagerPowerDialog.ManagerRemovedListener,
        ChatMessageAdapter.ChatMessageListener, BusinessPowerDialog.BusinessPowerListener {

    /**
     * Shared instance returned by getInstance; it is static, so it outlives any one view and is
     * reset only in onDestroy.
     */
    private static BusinessInteractionFragment mInstance = null;
    private View mRootView;

    /**
     * Created in onCreateView; every method that forwards to it throws a NullPointerException if
     * it is called before then.
     */
    private BusinessInteractionPresenterImpl mPresenter;

    private TextView mSendView;
    private EditText mInputEdit;
    private ListView mChatList;
    private ChatMessageAdapter mAdapter;
    private User mUser;

    private RoleChangeListener mListener;
    private LiveManagerPowerDialog mManagerPowerDialog;
    private BusinessPowerDialog mPowerDialog;
    /**
     * The current user's affiliation in the room; it stays null until setRole runs, and onClick
     * treats null like any role other than outcast.
     */
    private telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation mRole;

    // 自己定义的回调接口
    public interface RoleChangeListener {
        /**
         * Called at the end of every setRole, after the input widgets have been updated for the
         * new role.
         */
        void onRoleChanged(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role);
    }

    /**
     * Creates the instance on the first call; later calls return the same object until onDestroy
     * sets it back to null.
     */
    public static BusinessInteractionFragment getInstance() {
        if (mInstance == null) {
            mInstance = new BusinessInteractionFragment();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so a root view that is still attached is detached; an
        // existing root is always reused. The else branch runs only on first inflation: it builds
        // the root, the user and the presenter, and starts that presenter.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.fragment_business_interaction, null);
            // This user is used by onMessageClick to ignore taps on the user's own messages.
            mUser = DamiTVAPP.getInstance().getUser_2();
            mPresenter = new BusinessInteractionPresenterImpl(context, this, mUser);
            mPresenter.start();
        }
        return mRootView;
    }

    @Override
    public void onPresenterSet(BusinessInteractionContract.BusinessInteractionPresenter presenter) {

    }

    public void setListener(RoleChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void initViews() {
        mChatList = (ListView) mRootView.findViewById(R.id.lv_business_chat);
        mAdapter = new ChatMessageAdapter(context, false);
        mChatList.setAdapter(mAdapter);
        // Taps on chat rows come back to onMessageClick through this listener.
        mAdapter.setChatMessageListener(this);

        mInputEdit = (EditText) mRootView.findViewById(R.id.et_business_chat);
        mSendView = (TextView) mRootView.findViewById(R.id.tv_send_chat);
    }

    @Override
    public void setListeners() {
        mChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll on every scroll event and read once scrolling stops.
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Auto-scrolling to new messages is switched on only when the user stopped at the
                // bottom; stopping anywhere else restores normal transcript mode.
                if (scrollState == SCROLL_STATE_IDLE && isAtBottom) {
                    mChatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mChatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible; for example, first 10 + visible 5 == total 15
                // gives true, while a total of 16 gives false.
                isAtBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });

        mSendView.setOnClickListener(this);
    }

    @Override
    public void addMessage(ChatMessage message) {
        // Live messages get item type 1 and history messages get type 0; showMessage adds a
        // message without setting a type.
        message.setItemType(1);
        mAdapter.addMessage(message);
    }

    @Override
    public void addHistoryMessage(ChatMessage message, boolean isRepeat) {
        message.setItemType(0);
        mAdapter.addMessage(message);
    }

    @Override
    public void setRole(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role) {
        this.mRole = role;
        // An outcast gets a disabled input with the blocked hint and a grey send button; every
        // other role, null included, gets the enabled chat state.
        if (mRole == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
            mInputEdit.setEnabled(false);
            mInputEdit.setHint(R.string.live_block_tips);
            mSendView.setEnabled(false);
            mSendView.setTextColor(getResources().getColor(R.color.color_676767));
        } else {
            mInputEdit.setEnabled(true);
            mInputEdit.setHint(R.string.live_chat_hint);
            mSendView.setEnabled(true);
            mSendView.setTextColor(getResources().getColor(R.color.color_ff9116));
        }
        if (mListener != null) {
            mListener.onRoleChanged(mRole);
        }
    }

    @Override
    public void onRoleSet(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role) {
        // ignore
    }

    @Override
    public void showMessage(ChatMessage message) {
        mAdapter.addMessage(message);
    }

    @Override
    public void onInfo(String info) {

    }

    @Override
    public void clearInput() {
        mInputEdit.setText("");
        AndroidUtils.hideKeyboard(mInputEdit);
    }

    @Override
    public void showManagerDialog(final boolean isAdmin, final List<ChatMessageEvent> users) {
        // The dialog work is posted to the UI thread, so this method may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused; resetState runs before each new list is
                // applied.
                if (mManagerPowerDialog == null) {
                    mManagerPowerDialog = new LiveManagerPowerDialog(context);
                    mManagerPowerDialog.setOnManagerRemovedListener(BusinessInteractionFragment.this);
                }
                mManagerPowerDialog.resetState();
                mManagerPowerDialog.setRole(mRole);
                // isAdmin decides whether users fills the admin list or the block list.
                if (isAdmin) {
                    mManagerPowerDialog.setAdminList(users);
                } else {
                    mManagerPowerDialog.setBlockList(users);
                }
                // An open dialog is only refreshed; a closed one is shown 100 ms later through the
                // send view's handler.
                if (!mManagerPowerDialog.isShowing()) {
                    mSendView.postDelayed(new Runnable() {
                        public void run() {
                            mManagerPowerDialog.show();
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mSendView) {
            // Outcasts get only a toast; for anyone else the text is passed on as typed, even when
            // empty, and the box is cleared only when the presenter calls clearInput.
            if (mRole == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
                showToast(R.string.live_block_tips);
            } else {
                String message = mInputEdit.getText().toString();
                mPresenter.sendMessage(message);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * The detail is stored before joining so the join can use it; the presenter must already
     * exist.
     */
    public void setBusinessDetail(BusinessDetail businessDetail) {
        mPresenter.setBusinessDetail(businessDetail);
        mPresenter.joinRoom();
    }

    @Override
    public void onMessageClick(ChatMessage message) {
        ChatUser chatUser = message.getUser();
        // Taps on the user's own messages are ignored, matched by uid.
        if (!mUser.getUid().equals(chatUser.getUid())) {
            telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role = message.getRole();
            // The role carried by the message is copied onto the user before the dialog opens.
            chatUser.setRole(role);
            showPowerDialog(chatUser, role);
        }
    }

    private void showPowerDialog(ChatUser user, telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role) {
        if (mPowerDialog == null) {
            mPowerDialog = new BusinessPowerDialog(context);
            mPowerDialog.setBusinessPowerListener(this);
        }
        // The dialog receives both the viewer's role and the tapped user's role.
        mPowerDialog.setUserInfo(user, mRole, role);
        mPowerDialog.show();
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(context, message, 0);
    }

    /**
     * An owner asks for both the admin and outcast lists; any other role asks only for the outcast
     * list.
     */
    public void demote() {
        if (mRole == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner) {
            mPresenter.requestMemberList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin);
        }
        mPresenter.requestMemberList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast);
    }

    public void sendRequest(String uid, String roomJid, String jid, String message) {
        mPresenter.sendRequest(uid, roomJid, jid, message);
    }

    /**
     * Room membership events are passed straight to the presenter.
     */
    @Override
    public void onUserEntered(String jabberId, ChatUser user) {
        mPresenter.addUser(user);
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onUserLeft(String jabberId) {
        mPresenter.removeUser(jabberId);
    }

    @Override
    public void onUserUpdated(String jabberId, ChatUser user) {
        mPresenter.updateUser(user);
    }

    @Override
    public void onUserRemoved(String jabberId, ChatUser user) {
        mPresenter.kickUser(user);
    }

    @Override
    public void onItemRemoved(ChatMessageEvent message) {
        // A row removed in the manager dialog is unwrapped to its ChatUser, whose membership the
        // presenter then removes.
        ChatUser chatUser = message.getMessage().getUser();
        mPresenter.removeMember(chatUser);
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed and the static instance cleared, so the next getInstance
        // builds a new fragment.
        mPresenter.destroy();
        mInstance = null;
        super.onDestroy();
    }
}
