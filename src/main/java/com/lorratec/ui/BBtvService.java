/*
 * Background service that receives command intents, queues them and runs them one at a time, in
 * arrival order, on its own worker thread. A LOGIN_XMPP command fetches XMPP settings over HTTP,
 * stores them on the app and in global SCRAM keys, then starts BBtvXmppService with them. A
 * REGISTER_RECEIVER command installs one broadcast receiver. For each live invite, that receiver
 * shows a confirm dialog whose button opens the live screen with the latest invite. For each
 * private chat message, it stores a chat row and posts a notification with the sender's avatar.
 */
package com.lorratec.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.bbtv.BBtvMessageReceiver;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.bbtv.InviteLive;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.XmppInfoResult;
import com.lorratec.model.XmppInfo;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

import greendao.XmppPersonalChatData;

import java.util.concurrent.LinkedBlockingQueue;

import telnolor.jaxmpp.core.client.GlobleConstant;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class BBtvService extends Service {

	/**
	 * Intent extra key for an int array of command codes; switchCammands runs each code in array
	 * order.
	 */
	public static final String COMMANDS = "commands";
	public static final int LOGIN_XMPP = 100;
	public static final int REGISTER_RECEIVER = 101;

	/**
	 * onStartCommand fills it on the main thread and loopThread drains it, so the blocking queue
	 * is the only hand-off between the two.
	 */
	private LinkedBlockingQueue<Intent> IntentQueue;
	private Request mRequest;
	private LoopThread loopThread;
	private NotificationManager mNotifyMgr;
	private PendingIntent contentIntent;
	private BBtvMessageReceiver mMsgReceiver;

	/**
	 * Each invite message overwrites it, and the confirm button reads it, so a tap always opens
	 * the most recently received invite.
	 */
	private InviteLive mInviteLive;
	private ConfirmClickListener mConfirmListener;
	/**
	 * Created once and reused; each new invite only replaces the notice text before showing it
	 * again.
	 */
	private InviteNoticeDialog mInviteDialog;

	private XmppPersonalChatData mPersonalChatData;
	private String mCurrentUid;
	private GreenDaoManager mDaoManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mRequest = Request.getInstance(getApplicationContext());
		IntentQueue = new LinkedBlockingQueue<>();
		loopThread = new LoopThread();
		loopThread.setName("BBtvService-->loopThread");// 设置线程名,方便调试
		loopThread.start();
		mConfirmListener = new ConfirmClickListener();
		// Read once at creation; every later chat message is classed as sent or received against
		// this uid.
		mCurrentUid = DamiTVAPP.getInstance().getUser_2().getUid();
		mDaoManager = GreenDaoManager.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != IntentQueue && null != intent) {
			IntentQueue.offer(intent);
		}
		// If the process is killed, the system does not recreate the service, so queued commands
		// that have not run yet are lost.
		return Service.START_NOT_STICKY;
	}

	private void registerReceiver() {
		// The null check keeps registration to one receiver, however many REGISTER_RECEIVER
		// commands arrive.
		if (null == mMsgReceiver) {
			mMsgReceiver = new BBtvMessageReceiver() {
				@Override
				protected void onP2pMsgReceived(BBtvExtendMsg extendMsg) {
					super.onP2pMsgReceived(extendMsg);
					String content = extendMsg.getBody();
					mInviteLive = extendMsg.getExtend().getMsg().getInviteLive();
					showInviteDialog(content);
				}

				@Override
				protected void onP2pChatReceived(BBtvExtendMsg extendMsg, String fromUid, String toUid) {
					super.onP2pChatReceived(extendMsg, fromUid, toUid);

					// Stays 0 when no earlier message exists between these two uids, so the first
					// message shows its time whenever its timestamp is at least 180000.
					long lastChatTime = 0;
					XmppPersonalChatData lastChatData = mDaoManager.getSomeOneLastChatData(fromUid, toUid);
					if (lastChatData != null) {
						lastChatTime = lastChatData.getTimestamp();
					}

					Extend extend = extendMsg.getExtend();
					XmppPersonalChatData chatData = new XmppPersonalChatData();
					chatData.setChatContent(extendMsg.getBody());
					XmppUser fromUser = extend.getUser();
					// Unescapes the nick in place on the message's user object, so the stored row
					// and the notification title both get the readable form.
					fromUser.setNick(EscapeUtils.unescape(fromUser.getNick()));
					chatData.setFromUser(fromUser);
					chatData.setFromUid(fromUid);

					XmppUser toUser = extend.getToUser();
					chatData.setToUser(toUser);
					chatData.setToUid(toUid);
					long time = StringUtils.toLong(extend.getTimeStamp());
					chatData.setTimestamp(time);
					// Shows the time only after a gap of 3 minutes or more, for example a previous
					// message at 1000000 and a new one at 1200000 differ by 200000 ms (over
					// 180000), but at 1100000 the gap is 100000 and the time is hidden.
					chatData.setIsShowTime(time - lastChatTime >= 3 * 60 * 1000);
					// 消息标志信息（消息类型），Type 为 0：接收的消息 Type 为 1：已发送的消息
					if (!mCurrentUid.equals(fromUid)) {
						chatData.setChatType(0);
					} else {
						chatData.setChatType(1);
					}
					// 将聊天数据插入数据库
					mDaoManager.insertChatData(chatData);
					// 展示通知栏消息
					showNotification(chatData);
				}
			};
			// Only broadcasts sent with exactly this action string reach the receiver.
			registerReceiver(mMsgReceiver, new IntentFilter("com.dm.xmpplib.BBtvMessageReceiver"));
		}
	}

	/**
	 * Asynchronous: the loop thread only starts the request, and the callback does the rest later.
	 */
	private void getXmppInfo() {
		mRequest.getXmppInfo(new ResultCallback<XmppInfoResult>() {
			@Override
			public void onCallback(XmppInfoResult result) {
				if (result.isSuccess()) {
					XmppInfo xmppInfo = result.getResult_data();

					XMPPConfigureInfo config = new XMPPConfigureInfo();
					config.setXmpp_domain(xmppInfo.getXmpp_domain());
					config.setXmpp_server(xmppInfo.getXmpp_server());
					config.setXmpp_port(StringUtils.toInt(xmppInfo.getXmpp_port()));
					config.setXmpp_room_domain(xmppInfo.getXmpp_room_domain());
					config.setXmpp_live_chat_id(xmppInfo.getXmpp_live_chat_id());
					config.setXmpp_nick(xmppInfo.getXmpp_nick());
					config.setXmpp_username(xmppInfo.getXmpp_username());
					config.setXmpp_password(xmppInfo.getXmpp_password());
					config.setXmpp_client_key(xmppInfo.getXmpp_client_key());
					config.setXmpp_server_key(xmppInfo.getXmpp_server_key());

					// Set before startService so the XMPP service's SCRAM login can find the keys
					// in the global constants.
					GlobleConstant.SCRAM_CLIENT_KEY = config.getXmpp_client_key();
					GlobleConstant.SCRAM_SERVER_KEY = config.getXmpp_server_key();

					DamiTVAPP.getInstance().setXMPPConfigureInfo(config);

					Intent intent = new Intent(BBtvService.this, BBtvXmppService.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("config", config);
					intent.putExtras(bundle);
					// Sending LOGIN_XMPP again starts the XMPP service again with a freshly
					// fetched config, which reaches its onStartCommand.
					startService(intent);
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(BBtvService.this), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void showInviteDialog(String notice) {
		if (null == mInviteDialog) {
			mInviteDialog = new InviteNoticeDialog(this);
			mInviteDialog.setTitle(getString(R.string.live_invite_title));
			mInviteDialog.setBtnConfirm(getString(R.string.common_agree));
			mInviteDialog.setConfirmListener(mConfirmListener);
		}
		mInviteDialog.setNoticeTips(notice);
		mInviteDialog.show();
	}

	private void showNotification(XmppPersonalChatData data) {
		// The Glide callback uses the values copied below, not this field, when the image is
		// ready.
		mPersonalChatData = data;
		mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, PersonalLetterActivity.class);
		final XmppUser user = mPersonalChatData.getFromUser();
		final String chatContent = mPersonalChatData.getChatContent();

		intent.putExtra("chat_user", user);
		// Uses the sender uid as the request code with FLAG_CANCEL_CURRENT, so each sender has one
		// pending intent, and a newer message from the same sender replaces it with the latest
		// extras.
		contentIntent = PendingIntent.getActivity(this, StringUtils.toInt(user.getUid()), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		final PendingIntent pendingIntent = contentIntent;

		// 头像图片
		String userIcon = user.getHeadimg();
		int userIconId = R.drawable.default_head_icon;

		// 加载头像图片
		Glide.with(this).load(TextUtils.isEmpty(userIcon) ? userIconId : userIcon).asBitmap().into(new
																										   SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				Notification mNotify = new Notification.Builder(BBtvService.this)
						.setSmallIcon(R.drawable.icon_small_logo)
						.setLargeIcon(resource)
						.setContentTitle(user.getNick())
						.setContentText(chatContent)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_ALL).build();
				// The notification id is also the sender uid, so a new message from a sender
				// replaces that sender's notification while other senders' notifications remain.
				mNotifyMgr.notify(StringUtils.toInt(user.getUid().toString()), mNotify);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// When the avatar fails to load, still posts the notification, with no large icon.
				onResourceReady(null, null);
			}
		});
	}

	class LoopThread extends Thread {
		@Override
		public void run() {
			// take blocks while the queue is empty; the loop ends only when the thread is
			// interrupted.
			while (true) {
				Intent intent = null;
				try {
					intent = IntentQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
					LogUtils.e(LogUtils.getStackTraceString(e));
					// 服务销毁时会中断此线程，结束循环
					return;
				}
				if (null != intent) {
					switchCammands(intent);
				} else {
					LogUtils.w("intent is null!");
				}
			}
		}
	}

	/**
	 * Needs the COMMANDS extra on the intent; codes other than the two constants are ignored.
	 */
	public void switchCammands(Intent intent) {
		if (intent != null) {
			int[] cammands = intent.getIntArrayExtra(COMMANDS);
			for (int i = 0; i < cammands.length; i++) {
				int command = cammands[i];
				switch (command) {
					case LOGIN_XMPP:// 登陆xmpp
						getXmppInfo();
						break;
					case REGISTER_RECEIVER:// 注册广播
						registerReceiver();
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending intents first so none run; the interrupt then wakes take and ends the
		// thread through its InterruptedException return. A command already running still
		// completes.
		if (null != IntentQueue) {
			IntentQueue.clear();
		}
		if (loopThread != null) {
			loopThread.interrupt();
		}
		if (null != mMsgReceiver) {
			unregisterReceiver(mMsgReceiver);
		}
	}

	private class ConfirmClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BBtvService.this, BusinessContactAnchorLiveActivity2.class);
			// Needed because the activity is started from a service context rather than an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("invite", mInviteLive);
			startActivity(intent);
			if (mInviteDialog != null && mInviteDialog.isShowing()) {
				mInviteDialog.dismiss();
			}
		}
	}
}
