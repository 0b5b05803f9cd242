/*
 * Shows the stored one-to-one chat conversations in a list and lets the user open or delete them.
 * Rows go from GreenDaoManager.getListChatData() through initData into PersonalChatListAdapter. A
 * tap opens PersonalLetterActivity for the other party. A long press opens a shared confirm dialog
 * whose ConfirmClickListener deletes that conversation from the database and from the adapter. The
 * adapter, the DAO manager and the single reused dialog are the state these handlers share.
 */
package com.lorratec.ui.PersonalChat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.ui.BaseActivity;
import com.lorratec.ui.PersonalLetterActivity;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import greendao.XmppPersonalChatData;

import java.util.List;

public class PersonalChatListActivity extends BaseActivity{

    private ImageView mIvBack;

    private RefreshableListView mListView;
    private PersonalChatListAdapter mListAdapter;

    private GreenDaoManager mDaoManager;
    private BBtvCommonDialog mDeleteDialog;

    /**
     * Static launcher that needs only a Context; no extras are put on the Intent.
     */
    public static void actives(Context context){
        Intent intent=new Intent(context,PersonalChatListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Fetched before initView because the refresh callback registered there reads through it.
        mDaoManager = GreenDaoManager.getInstance();
        initView();
    }

    private void initView(){
        setBackClick();
        setBarTitle(getString(R.string.personal_chat_tips));
        mIvBack=(ImageView)findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);

        mListView=(RefreshableListView)findViewById(R.id.listview);
        mListView.setPullRefreshEnabled(false);
        mListView.setup();
        mListAdapter=new PersonalChatListAdapter(mContext);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // initData is called only from here in this class, so the list is filled only when
                // this callback runs.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Called after the refresh listener is registered, so any refresh it starts reaches
        // initData.
        mListView.openHeader();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                XmppPersonalChatData chatData=mListAdapter.getItem(position);

                //type 0 对方是发送者  type 1 对方是接收者
                XmppUser user;
                // Any chat type other than 0 is handled like 1 and opens the receiver.
                if (chatData.getChatType() == 0) {
                    user = chatData.getFromUser();
                } else {
                    user= chatData.getToUser();
                }

                PersonalLetterActivity.active(mContext,user);

            }
        });
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                XmppPersonalChatData chatData=mListAdapter.getItem(position);
                showDeleteDialog(chatData);
                // Returning true consumes the long press, so the item click listener does not also
                // open the chat.
                return true;
            }
        });
    }

    /**
     * Replaces the whole adapter list with the current database rows, then ends the list view's
     * loading state.
     */
    private void initData(){
        List<XmppPersonalChatData> chatDatas=mDaoManager.getListChatData();
        mListAdapter.setListData(chatDatas);
        mListView.loadFinished();
    }

    private void showDeleteDialog(XmppPersonalChatData chatData){
        // The dialog is built once and reused; its title, text, button and cancel action do not
        // depend on the row, so they are set only on first use.
        if (mDeleteDialog==null){
            mDeleteDialog=new BBtvCommonDialog(mContext);
            mDeleteDialog.setTitle(getString(R.string.dialog_title));
            mDeleteDialog.setContent(getString(R.string.delete_personal_chat_tips));
            mDeleteDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
            mDeleteDialog.setBtnConfirm(getString(R.string.common_confirm));
            mDeleteDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteDialog.dismiss();
                }
            });
        }
        // Replaced on every call so the confirm button acts on the row long-pressed this time, not
        // the one from the first call.
        mDeleteDialog.setConfirmListener(new ConfirmClickListener(chatData));
        mDeleteDialog.show();
    }

    /**
     * Holds the one conversation row that the confirm button should delete.
     */
    private class ConfirmClickListener implements View.OnClickListener{
        private XmppPersonalChatData mChatData;
        public ConfirmClickListener(XmppPersonalChatData chatData){
            mChatData=chatData;
        }

        @Override
        public void onClick(View v) {
            // Deletes by the from/to uid pair, then drops the same object from the adapter, so the
            // screen matches the database without a reload.
            mDaoManager.deleteChatData(mChatData.getFromUid(),mChatData.getToUid());
            mListAdapter.removeItem(mChatData);
            // When the last row is removed, the list switches to its no-data state.
            if (mListAdapter.getCount()==0){
                mListView.noData();
            }
            if (mDeleteDialog!=null&&mDeleteDialog.isShowing()){
                mDeleteDialog.dismiss();
            }
        }
    }
}
