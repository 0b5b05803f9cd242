/*
 * Shows a one-to-one chat with a user passed in the intent extra "chat_user". On create it reads
 * that user, binds the XMPP service, loads stored history for the pair of user ids from the
 * GreenDao store, and asks the server for the follow state, which shows or hides the follow bar. A
 * sent message goes out through the bound service, is saved locally and is appended to the
 * adapter. Incoming personal messages arrive through the controller's showPersonalChatData
 * callback. Both paths share mLastChatTime, which decides whether a message shows a time header.
 */
package com.lorratec.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.PersonalChatDataAdapter;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.model.FocusState;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;

import greendao.XmppPersonalChatData;

import java.util.List;

/**
 * Acts as its own service connection and as the XMPP controller callback; of the controller
 * callbacks, only showPersonalChatData does any work here.
 */
public class PersonalLetterActivity extends BaseActivity implements ServiceConnection, BBtvXmppController.XmppCallBack {
    
    /**
     * Set in onServiceConnected; while it is still null, taps on send are ignored.
     */
    private BBtvXmppService mXmppService;
    /**
     * Created on the first service connection and released in onDestroy.
     */
    private BBtvXmppController mXmppController;
    
    private GreenDaoManager    mDaoManager;
    private PersonalChatDataAdapter mChatAdapter;
    private User               mCurrentUser;
    
    private ImageView                   mIvBack;
    private TextView                    mNoTv;
    private LinearLayout                mLlFocus;
    private TextView                    mTvFocusTips;
    private Button                      mBtnFocus;
    private XmppUser                    mTargetUser;
    private ListView                    mLvPersonalLetter;
    private EditText                    mEtChat;
    private TextView                    mTvSendChat;
    
    private String              mUserUid;
    private String              mUserName;
    private String              mCurrentUserId;
    private String              mImgUrl;
    private long                mLastDataTime;
    /**
     * Timestamp of the last message in the list, or 0 when the history is empty; each new message
     * is compared with it to decide whether to show a time header.
     */
    private long                mLastChatTime;
    
    /**
     * The user travels as a Serializable extra under "chat_user", the same key that persarIntent
     * and onNewIntent read back.
     */
    public static void active(Context context, XmppUser user){
        Intent intent = new Intent(context, PersonalLetterActivity.class);
        intent.putExtra("chat_user", user);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_letter);
        
        // The order matters: the target must be read before initData uses mUserUid, and initView
        // must run before initListener and initData touch the views.
        persarIntent();
        bindService();
        initView();
        initListener();
        initData();
    }
    
    private void persarIntent() {
        Intent intent = getIntent();
        if(intent != null){
            mTargetUser = (XmppUser) intent.getSerializableExtra("chat_user");
            mUserName = mTargetUser.getNick();
            mUserUid = mTargetUser.getUid().toString();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XmppUser user = (XmppUser) intent.getSerializableExtra("chat_user");
        // Reloads only when the new user differs from the current target; an intent for the same
        // user leaves the screen as it is.
        if(!user.getUid().equals(mTargetUser.getUid())){
            mTargetUser = user;
            LogUtils.w("test", "onNewIntent!");
            if(mTargetUser != null){
                mUserName = mTargetUser.getNick();
                mUserUid = mTargetUser.getUid().toString();
                // Reloads the history, tips and follow state for the new target; the service
                // binding and controller are kept.
                getChatData();
                mTvFocusTips.setText(getString(R.string.common_focus_tips, mUserName));
                focusState();
            }
        }
    }
    
    private void bindService() {
        Intent intent = new Intent(PersonalLetterActivity.this, BBtvXmppService.class);
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected arrives
        // asynchronously, so mXmppService can still be null on an early tap of send.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);
        mLlFocus = (LinearLayout) findViewById(R.id.ll_focus_layout);
        mTvFocusTips = (TextView) findViewById(R.id.tv_focus_tips);
        mBtnFocus = (Button) findViewById(R.id.btn_focus);
        
        mLvPersonalLetter = (ListView) findViewById(R.id.lv_personal_letter);
        mChatAdapter = new PersonalChatDataAdapter(mContext);
        mLvPersonalLetter.setAdapter(mChatAdapter);
        
        mEtChat = (EditText) findViewById(R.id.et_chat);
        mTvSendChat = (TextView) findViewById(R.id.tv_send_chat);
    }

    private void initListener() {
        // All three clicks go to this activity's onClick, which handles back, follow and send and
        // passes any other view to the base class.
        mIvBack.setOnClickListener(this);
        mTvSendChat.setOnClickListener(this);
        mBtnFocus.setOnClickListener(this);
    }
    
    private void initData(){
        mDaoManager = GreenDaoManager.getInstance();
        // The logged-in user comes from the application object; its uid keys the stored history
        // and filters incoming messages.
        mCurrentUser = DamiTVAPP.getInstance().getUser_2();
        mCurrentUserId = mCurrentUser.getUid();
        mImgUrl = mCurrentUser.getHead_image_url();
        if(mTargetUser != null){
            mTvFocusTips.setText(getString(R.string.common_focus_tips, mUserName));
        }
        focusState();
        getChatData();
    }

    private void getChatData() {
        // History is looked up by target uid and current user id. The last entry's timestamp seeds
        // mLastChatTime, so the first new message is compared against the end of the stored
        // history.
        List<XmppPersonalChatData> datas = mDaoManager.getChatData(mUserUid, mCurrentUserId);
        mChatAdapter.setChatData(datas);
        if(datas.size() == 0){
            mLastChatTime = 0;
        }else{
            mLastChatTime = datas.get(datas.size() - 1).getTimestamp();
        }
    }
    
    /**
     * 加载关注状态
     */
    private void focusState() {
        // The result arrives in a callback: states 1 and 4 hide the follow bar and any other state
        // shows it. A null result_data leaves the bar unchanged, and a failure shows the server's
        // message.
        mRequest.loadFocusState(mUserUid, new ResultCallback<FocusStateResultList>() {
            @Override
            public void onCallback(FocusStateResultList result) {
                if (result.isSuccess()) {
                    FocusState focusState = result.getResult_data();
                    if (focusState != null) {
                        String focusState_str = focusState.getFocus_state();
                        int state = StringUtils.toInt(focusState_str);
                        if (state == 1 || state == 4) {
                            mLlFocus.setVisibility(View.GONE);
                        } else {
                            mLlFocus.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(PersonalLetterActivity.this.mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
    
    /**
     * 加关注
     */
    private void addFollow(String userId) {
        // On success the bar is hidden and a toast is shown only when the returned state is 1 or
        // 4; any other state changes nothing.
        mRequest.addFollow(userId, new ResultCallback<FocusStateResultList>() {
            @Override
            public void onCallback(FocusStateResultList result) {
                if(result.isSuccess()){
                    FocusState focusState = result.getResult_data();
                    if (focusState != null) {
                        String focusState_str = focusState.getFocus_state();
                        int state = StringUtils.toInt(focusState_str);
                        if(state == 1 || state == 4){
                            ToastUtil.showToast(mContext, R.string.common_follow_successful, Toast.LENGTH_LONG);
                            mLlFocus.setVisibility(View.GONE);
                        }
                    }
                }else{
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnFocus) {
            addFollow(mUserUid);
        } else if (v == mTvSendChat) {
            String chatContent = mEtChat.getText().toString();
            // The time is taken at the click, before validation, and becomes the saved timestamp.
            long time = System.currentTimeMillis();
            // Nothing is sent until the service is bound and the text passes checkBeforeSend; the
            // input field is cleared only when both hold.
            if (mXmppService != null && checkBeforeSend(chatContent)) {
                mEtChat.setText("");

                Device device = AndroidUtils.getDeviceInfo(mContext);
                // Builds the sender from the logged-in user's profile; the same object is passed
                // to the service and stored as the local record's sender.
                XmppUser fromUser = new XmppUser();
                fromUser.setHeadimg(mCurrentUser.getHead_image_url());
                fromUser.setUid(mCurrentUser.getUid());
                fromUser.setNick(mCurrentUser.getNick());
                fromUser.setUsername(mCurrentUser.getXmpp_username());
                fromUser.setSex(mCurrentUser.getSex());

                mXmppService.setP2PChatMessage(mUserUid, device, fromUser, mTargetUser, chatContent);
                
                XmppPersonalChatData chatdata = new XmppPersonalChatData();
                chatdata.setToUser(mTargetUser);
                chatdata.setFromUser(fromUser);
                chatdata.setChatType(1);
                chatdata.setChatContent(chatContent);
                chatdata.setTimestamp(time);
                // A time header is shown when more than 180000 ms (3 minutes) have passed since
                // the previous message. For example, a last message at 1,000,000 and a send at
                // 1,200,000 give 200000, so the header shows. With empty history, mLastChatTime is
                // 0, so the first message always shows it.
                long dTime = time - mLastChatTime;
                chatdata.setIsShowTime(dTime > 180000L ? true : false);
                
                chatdata.setToUid(mTargetUser.getUid().toString());
                chatdata.setFromUid(mCurrentUserId);
                // Stored locally as well as sent, so getChatData finds the message when the
                // history is reloaded.
                mDaoManager.insertChatData(chatdata);
                
                mChatAdapter.addChatData(chatdata);
                // Updated after adding, so the next message is compared with this one.
                mLastChatTime = time;
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 发送前验证
     */
    private boolean checkBeforeSend(String msg) {
        // Empty text, or text whose StringUtils.calcTextSize exceeds 280, is rejected with a
        // toast; a size of exactly 280 passes.
        boolean result = false;
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(mContext, R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
        } else if (StringUtils.calcTextSize(msg) > 280) {
            ToastUtil.showToast(mContext, R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
        } else {
            result = true ;
        }
        return result;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's XmppBinder. The controller is created only once,
        // even if the service connects again, with the current user id and this activity as its
        // callback.
        mXmppService = ((BBtvXmppService.XmppBinder) service).get();

        if (null == mXmppController) {
            mXmppController = new BBtvXmppController(mContext, false, mCurrentUserId, this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        // Null if the service never connected; otherwise the controller is released before the
        // service is unbound.
        if (null != mXmppController) {
            mXmppController.release();
        }
        unbindService(this);
        super.onDestroy();
    }
    
    /**
     * This and the following group-chat callbacks are required by XmppCallBack but do nothing on
     * this screen.
     */
    @Override
    public void showChatData(final XmppChatData chatdata) {

    }

    @Override
    public void showChatGiftData(XmppChatData chatdata) {
    }

    @Override
    public void showUserComesData(XmppChatData chatdata, boolean isMySelf) {

    }

    @Override
    public void showUserLeavesData(String jidStr) {
    }

    @Override
    public void showOccupantsData(List<XmppChatData> dataList) {
    }

    @Override
    public void showPresenceChangeData(XmppChatData data) {
    }

    @Override
    public void showReconnectingData(XmppChatData msg) {

    }
    
    @Override
    public void showPersonalChatData(XmppPersonalChatData chatdata) {
        if(chatdata != null){
            // Only messages addressed to the current user and sent by the current target are
            // shown; all others are dropped, and this method stores nothing.
            if(mCurrentUserId.equals(chatdata.getToUid()) 
                    && mTargetUser.getUid().equals(chatdata.getFromUid())){
                long time = chatdata.getTimestamp();
                long dTime = time - mLastChatTime;
                // Same 3-minute rule as for sending; incoming and outgoing messages share
                // mLastChatTime.
                chatdata.setIsShowTime(dTime > 180000L ? true : false);
                mLastChatTime = time;
                mChatAdapter.addChatData(chatdata);
            }
        }
    }

}
