/*
 * Turns XMPP room broadcasts into XmppChatData objects for a live room screen. The constructor
 * builds a BBtvMessageReceiver subclass and registers it with the context for one broadcast
 * action. Each override converts its event (chat, gift, arrival, occupant list, departure,
 * affiliation change, reconnect or private chat) and passes it to the matching XmppCallBack method
 * when a callback is set. Nicknames are unescaped in place before delivery. anchorId is captured
 * so the anchor is left out of the occupant list and private messages from the anchor are marked,
 * and release unregisters the receiver.
 */
package com.lorratec.xmpp;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.bbtv.BBtvMessageReceiver;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import greendao.XmppPersonalChatData;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class BBtvXmppController {
    private Context mContext;
    private BBtvMessageReceiver mMsgReceiver;
    private BBtvExtendMsg mExtendMsg;
    private XmppCallBack mXmppCallBack;
    
    /**
     * Each call gets a newly built object, and the controller keeps no reference to it afterwards.
     */
    public static interface XmppCallBack {
        void showOccupantsData(List<XmppChatData> occupants);
        
        void showChatData(XmppChatData xmppChatData);
        
        void showChatGiftData(XmppChatData xmppChatData);
        
        void showUserComesData(XmppChatData xmppChatData, boolean isMyComes);
        
        void showUserLeavesData(String uid);
        
        void showPresenceChangeData(XmppChatData xmppChatData);
        
        void showReconnectingData(XmppChatData xmppChatData);
        
        void showPersonalChatData(XmppPersonalChatData personalChatData);
    }
    
    /**
     * ctx must stay usable until release, because the handlers use it for getString and release
     * uses it to unregister.
     */
    public BBtvXmppController(Context ctx, boolean bLive, final String anchorId, XmppCallBack xmppCallBack) {
    	mContext = ctx;
    	mXmppCallBack = xmppCallBack;
        mMsgReceiver = new BBtvMessageReceiver() {
            
            @Override
            protected void onExtendMsgReceived(BBtvExtendMsg extendMsg) {
                super.onExtendMsgReceived(extendMsg);
                // Kept in a field, so the latest extended message stays reachable after this call;
                // the rest of the method reads the field rather than the parameter, except for
                // getTime on gifts.
                mExtendMsg = extendMsg;
                Extend extend = mExtendMsg.getExtend();
                Affiliation nowAffiliation = mExtendMsg.getAffiliation();
                if (null != extend) {
                	XmppUser user = extend.getUser();
                	// Unescapes the nick on the user object itself, so every later reader of this
                	// user sees the decoded name.
                	user.setNick(EscapeUtils.unescape(user.getNick()));
                    Msg msg = extend.getMsg();
                    if (null != msg) {
                        // Type 0 is a chat line and 1 a gift; 1000 with extended type "comes" is
                        // an arrival. Any other type produces no callback.
                        int msgType = msg.getType();
                        // 消息分为普通聊天消息和礼物
                        if (0 == msgType) {
                            XmppChatData chatdata = new XmppChatData();
                            chatdata.setChatType(XmppChatData.TYPE_CHAT_DATA);
                            chatdata.setDetailChatType(XmppChatData.TYPE_CHAT_DATA);
                            chatdata.setUser(user);
                            chatdata.setChatContent(mExtendMsg.getBody());
                            chatdata.setNowAffiliation(nowAffiliation);
                            if (mXmppCallBack != null) {
                            	mXmppCallBack.showChatData(chatdata);
                            }
                        } else if (1 == msgType) {
                            XmppChatData chatdata = new XmppChatData();
                            // Only gift items get a timestamp here; chat items keep the default 0.
                            chatdata.setTimestamp(extendMsg.getTime());
                            XmppGift gift = msg.getGift();
                            chatdata.setChatType(XmppChatData.TYPE_CHAT_GIFT_DATA);
                            chatdata.setDetailChatType(XmppChatData.TYPE_CHAT_GIFT_DATA);
                            chatdata.setUser(user);
                            // The content is a fixed phrase; the gift object and its combo count
                            // from getHitCombo carry the detail.
                            chatdata.setChatContent("我送出了一个");
                            chatdata.setGift(gift);
                            chatdata.setGiftHit(gift.getHitCombo());
                            chatdata.setNowAffiliation(nowAffiliation);
                            if (mXmppCallBack != null) {
                            	mXmppCallBack.showChatGiftData(chatdata);
                            }
                        } else if ((1000 == msgType)
                                && (mExtendMsg.getType().equals("comes"))) {
                            boolean isSelf = mExtendMsg.isMyself();
                            XmppChatData chatdata = new XmppChatData();
                            // Your own arrival gets a system notice name and text from resources;
                            // another user's arrival gets only the user and affiliation.
                            if (isSelf) {
                                chatdata.setChatType(XmppChatData.TYPE_COMES_MYSELF);
                                chatdata.setDetailChatType(XmppChatData.TYPE_COMES_MYSELF);
                                chatdata.setUser(user);
                                chatdata.setNoticeName(mContext.getString(R.string.live_system_notice));
                                chatdata.setChatContent(mContext.getString(R.string.live_system_notice_content));
                            } else {
                                chatdata.setChatType(XmppChatData.TYPE_COMES_OTHER);
                                chatdata.setDetailChatType(XmppChatData.TYPE_COMES_OTHER);
                                chatdata.setUser(user);
                                chatdata.setNowAffiliation(mExtendMsg.getAffiliation());
                            }
                            chatdata.setUser(user);
                            // Set after both branches, so every arrival item carries the current
                            // affiliation.
                            chatdata.setNowAffiliation(mExtendMsg.getAffiliation());
                            if (mXmppCallBack != null) {
                            	mXmppCallBack.showUserComesData(chatdata, isSelf);
                            }
                        }
                    } else {
                        // 消息为空，可能为有人进入房间
                        if (mExtendMsg.getType().equals("comes")) {
                            boolean isSelf = mExtendMsg.isMyself();
                            XmppChatData chatdata = new XmppChatData();
                            if (isSelf) {
                                chatdata.setChatType(XmppChatData.TYPE_COMES_MYSELF);
                                chatdata.setDetailChatType(XmppChatData.TYPE_COMES_MYSELF);
                                chatdata.setUser(user);
                                chatdata.setNoticeName(mContext.getString(R.string.live_system_notice));
                                chatdata.setChatContent(mContext.getString(R.string.live_system_notice_content));
                            } else {
                                chatdata.setChatType(XmppChatData.TYPE_COMES_OTHER);
                                chatdata.setDetailChatType(XmppChatData.TYPE_COMES_OTHER);
                                chatdata.setUser(user);
                                chatdata.setNowAffiliation(mExtendMsg.getAffiliation());
                            }
                            chatdata.setNowAffiliation(mExtendMsg.getAffiliation());
                            if (mXmppCallBack != null) {
                            	mXmppCallBack.showUserComesData(chatdata, isSelf);
                            }
                        }
                    }
                }
            }
            
            @Override
            protected void onOccupantsListReceived(List<Extend> occupants) {
                super.onOccupantsListReceived(occupants);
                // A fresh list is built for each event. The anchor is skipped when anchorId is not
                // empty and equals the uid, so a room holding the anchor, A and B gives the
                // callback two entries.
                List<XmppChatData> occupantsData = new ArrayList<XmppChatData>();
                for (Extend extend : occupants) {
                    XmppChatData chatdata = new XmppChatData();
                    XmppUser user = extend.getUser();
                    user.setNick(EscapeUtils.unescape(user.getNick()));
                    if (!TextUtils.isEmpty(anchorId) && anchorId.equals(user.getUid()))
                        continue;
                    chatdata.setUser(user);
                    occupantsData.add(chatdata);
                }
                if (mXmppCallBack != null) {
                	mXmppCallBack.showOccupantsData(occupantsData);
                }
            }
            
            @Override
            protected void onLeaveMsgReceived(String leaveUid) {
                super.onLeaveMsgReceived(leaveUid);
                if (mXmppCallBack != null) {
                	mXmppCallBack.showUserLeavesData(leaveUid);
                }
            }
            
            @Override
            protected void onAffiliationChange(Extend extend, String old, String now) {
                super.onAffiliationChange(extend, old, now);
                XmppChatData chatData = new XmppChatData();
                // Type 4 has no named constant in XmppChatData; here it tags an affiliation
                // change.
                chatData.setChatType(4);
                chatData.setDetailChatType(4);
                XmppUser user = extend.getUser();
                user.setNick(EscapeUtils.unescape(user.getNick()));
                chatData.setUser(user);
                // Both strings are mapped through getAffiliationFromString, so unknown or empty
                // values become none.
                chatData.setOldAffiliation(getAffiliationFromString(old));
                chatData.setNowAffiliation(getAffiliationFromString(now));
                if (mXmppCallBack != null) {
                	mXmppCallBack.showPresenceChangeData(chatData);
                }
            }
            
            @Override
            protected void onReconnecting() {
                super.onReconnecting();
                XmppChatData chatData = new XmppChatData();
                chatData.setChatType(XmppChatData.TYPE_RECONNECTING_DATA);
                chatData.setDetailChatType(XmppChatData.TYPE_RECONNECTING_DATA);
                chatData.setNoticeName(mContext.getString(R.string.live_system_notice));
                chatData.setChatContent(mContext.getString(R.string.live_system_reconnecting));
                if (mXmppCallBack != null) {
                	mXmppCallBack.showReconnectingData(chatData);
                }
            }

			@Override
			protected void onP2pChatReceived(BBtvExtendMsg extendMsg, String fromUid, String toUid) {
				super.onP2pChatReceived(extendMsg, fromUid, toUid);
				Extend extend = extendMsg.getExtend();
				XmppPersonalChatData chatData=new XmppPersonalChatData();
				// Chat type 1 marks a message from the anchor, and 0 marks one from anyone else.
				if (anchorId.equals(fromUid)) {
					chatData.setChatType(1);
				} else {
					chatData.setChatType(0);
				}
				chatData.setChatContent(extendMsg.getBody());
				XmppUser user=extend.getUser();
				//解码
				user.setNick(EscapeUtils.unescape(user.getNick()));
				chatData.setFromUser(user);
				// The extension's timestamp string is converted to a long with StringUtils.toLong.
				chatData.setTimestamp(StringUtils.toLong(extend.getTimeStamp()));
				chatData.setFromUid(fromUid);
				chatData.setToUid(toUid);
				if (mXmppCallBack != null) {
					mXmppCallBack.showPersonalChatData(chatData);
				}
			}
        };
        // Registration comes last, after the receiver is fully defined. Only broadcasts with this
        // action string reach it.
        mContext.registerReceiver(mMsgReceiver, new IntentFilter("com.dm.xmpplib.BBtvMessageReceiver"));
    }
    
    /**
     * Recognises admin, none and outcast by their enum toString. Any other value, and empty or
     * null input, falls back to none.
     */
    private Affiliation getAffiliationFromString(String affiliation) {
        if (!TextUtils.isEmpty(affiliation)) {
            if (affiliation.equals(Affiliation.admin.toString()))
                return Affiliation.admin;
            if (affiliation.equals(Affiliation.none.toString()))
                return Affiliation.none;
            if (affiliation.equals(Affiliation.outcast.toString()))
                return Affiliation.outcast;
        }
        return Affiliation.none;
    }
    
    /**
     * Call this once, when the controller is no longer needed. A second call passes an already
     * removed receiver to unregisterReceiver, which Android rejects with IllegalArgumentException.
     */
    public void release() {
        if (null != mMsgReceiver) {
            mContext.unregisterReceiver(mMsgReceiver);
        }
    }
}
