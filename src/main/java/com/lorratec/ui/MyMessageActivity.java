/*
 * Shows the user's message list. On creation it puts the most recent locally stored chat, if there
 * is one, into the adapter as a built-up entry. A pull-down refresh then requests the server's
 * message categories and appends up to four of them. The local entry is kept in mMsg so the server
 * callback can tell whether anything at all is on screen before it shows the empty state. View
 * setup runs first because the adapter must exist before the local entry is read.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.MyMessageAdapter;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.MessageTypeResult;
import com.lorratec.model.Message;
import com.lorratec.model.MessageType;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity {
    private RefreshableListView mListView;
    private MyMessageAdapter mAdapter;
    private ImageView ivBack;
    /**
     * Collects server messages in the order system, focus, invitation, logistics, then hands them
     * to the adapter in one call.
     */
    private ArrayList<Message> mList = new ArrayList<Message>();
    /**
     * Entry built from the last local chat. It stays null when the store has none, which is what
     * lets the empty-state check in initData show "no data".
     */
    private Message mMsg;

    /**
     * Starts the screen with no extras.
     */
    public static void actives(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // Needs mAdapter from initView, otherwise the local chat entry has nowhere to go.
        initDBData();
    }

    private void initView() {
        setBackClick();
        setBarTitle("我的消息");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        ivBack.setOnClickListener(this);
        mListView.setup();
        mListView.setPullRefreshEnabled(false);
        mAdapter = new MyMessageAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // The pull-down callback is the only place initData is called; pull-up does nothing.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        mListView.openHeader();
    }

    private void initData() {
        // The message-type request is keyed by the logged-in user's uid, read from the controller.
        User loginUser = Controller.getInstance(mContext).getUser();
        String uid = loginUser.getUid();
        mRequest.loadMessageType(uid, new ResultCallback<MessageTypeResult>() {

            @Override
            public void onCallback(MessageTypeResult result) {
                // The list's loading state ends before the result is checked, so it also ends on
                // failure.
                loadFinished();
                if (result.isSuccess()) {
                    MessageType result_data = result.getResult_data();
                    Message focuse = result_data.getFocuse();
                    Message system = result_data.getSystem();
                    Message invitation = result_data.getInvitation();
                    Message logistics = result_data.getShip();

                    // These four decide whether the result is empty. "No data" appears only if
                    // there is no local chat entry either.
                    if (focuse == null && system == null && invitation == null && logistics == null) {
                        if (mMsg == null) {
                            mListView.noData();
                        }
                    } else {

                        // Each present category gets its own icon before it is queued and absent
                        // ones are skipped, so one to four server entries can be added.
                        if (system != null) {
                            system.setRes(R.drawable.msg_system);
                            mList.add(system);
                        }

                        if (focuse != null) {
                            focuse.setRes(R.drawable.msg_focus);
                            mList.add(focuse);
                        }

                        if (invitation != null) {
                            invitation.setRes(R.drawable.msg_invitation);
                            mList.add(invitation);
                        }

                        if (logistics != null) {
                            logistics.setRes(R.drawable.msg_logistics);
                            mList.add(logistics);
                        }

                        mAdapter.addData(mList);

                    }
                } else {
                    // On failure the result's message is shown in a long toast and the list is
                    // left as it was.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }

            }
        });
    }

    private void initDBData() {
        XmppPersonalChatData chatData = GreenDaoManager.getInstance().getLastChatData();
        if (chatData != null) {
            int type = chatData.getChatType();
            // The local entry is given id "-1" and message type "99"; server entries keep whatever
            // the response carries.
            mMsg = new Message();
            mMsg.setId("-1");
            mMsg.setMsg_type("99");
            // Type 0 uses the from-user's nick and avatar and every other type the to-user's, so
            // the entry shows the other party in either direction.
            if (type == 0) {
                // 接收的消息
                mMsg.setFrom_nick(chatData.getFromUserNick());
                mMsg.setHead_image_url(chatData.getFromUserHeadimg());
            } else {
                // 发送的消息
                mMsg.setFrom_nick(chatData.getToUserNick());
                mMsg.setHead_image_url(chatData.getToUserHeadimg());
            }
            mMsg.setContent(chatData.getChatContent());
            long timestamp = chatData.getTimestamp();
            // The timestamp is stored as its decimal string, so 1500000000000 becomes
            // "1500000000000"; no formatting happens here.
            String sendTime = String.valueOf(timestamp);
            mMsg.setAdd_time(sendTime);
            mAdapter.addData(mMsg);
        }
    }

    /**
     * Ends the list's loading state; it is called at the start of every server callback.
     */
    private void loadFinished() {
        mListView.loadFinished();
    }
}
