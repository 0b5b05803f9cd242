/*
 * Shows a private chat in a dialog covering the bottom half of the screen. initData loads the
 * stored history for a jid pair from GreenDaoManager into a new adapter, and setChatData appends
 * single messages to it. The send button checks the typed text and hands it to the owner's
 * PersonalChatCallBack, which does the actual sending.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.adapter.PersonalChatDataAdapter;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

import greendao.XmppPersonalChatData;

import java.util.List;

public class PersonalLetterDialog extends Dialog implements View.OnClickListener {
	private PersonalChatCallBack mCallBack;
	private GreenDaoManager mDaoManager;

	private TextView mTvUserName;// 聊天对象的昵称
	private ImageView mIvDismiss;// 退出
	private EditText mEtChat;// 编辑输入聊天内容
	private TextView mTvSendChat;// 发送按钮
	private ListView mLvPersonalLetter;

	private Context mContext;
	private PersonalChatDataAdapter mChatAdapter;

	public PersonalLetterDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		this.setCanceledOnTouchOutside(true);

		initView();

		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		p.width = m.getDefaultDisplay().getWidth(); // 宽度
		// Half the display height; the width fills the display as in the line above.
		p.height = m.getDefaultDisplay().getHeight() / 2;
		dialogWindow.setAttributes(p);
	}

	private void initView() {
		this.setContentView(R.layout.dialog_personal_letter);
		// Fetched before the views so initData can query it later.
		mDaoManager = GreenDaoManager.getInstance();

		mTvUserName = (TextView) this.findViewById(R.id.tv_user_name);
		mIvDismiss = (ImageView) this.findViewById(R.id.iv_dismiss);
		mLvPersonalLetter = (ListView) this
				.findViewById(R.id.lv_personal_letter);
		mChatAdapter = new PersonalChatDataAdapter(mContext);
		mLvPersonalLetter.setAdapter(mChatAdapter);
		mEtChat = (EditText) this.findViewById(R.id.et_chat);
		mTvSendChat = (TextView) this.findViewById(R.id.tv_send_chat);
		mIvDismiss.setOnClickListener(this);
		mTvSendChat.setOnClickListener(this);
	}

	public void initData(String jid, String fromJID) {
		// Replaces the adapter from initView on every call, so later setChatData calls append to
		// the newest adapter; call initData before appending new messages.
		mChatAdapter = new PersonalChatDataAdapter(mContext);
		List<XmppPersonalChatData> chatDatas = mDaoManager.getChatData(jid,
				fromJID);
		mChatAdapter.setChatData(chatDatas);
		mLvPersonalLetter.setAdapter(mChatAdapter);
	}

	public void setTargetUser(XmppUser targetUser) {
		mTvUserName.setText(targetUser.getNick());
	}

	public void setCallBack(PersonalChatCallBack callBack) {
		this.mCallBack = callBack;
	}

	public void setChatData(XmppPersonalChatData chatdata) {
		mChatAdapter.addChatData(chatdata);
	}

	/**
	 * Returns false with a toast for null or empty text, and for text whose calcTextSize is above
	 * 280; exactly 280 passes.
	 */
	private boolean checkBeforeSend(String data) {
		boolean result = false;
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showToast(mContext, R.string.num_of_chat_words_is_zero,
					Toast.LENGTH_SHORT);
		} else {
			int size = StringUtils.calcTextSize(data);
			if (size > 280) {
				ToastUtil.showToast(mContext,
						R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v == mIvDismiss) {
			this.dismiss();
		} else if (v == mTvSendChat) {
			long timestamp = System.currentTimeMillis();
			String data = mEtChat.getText().toString();
			if (checkBeforeSend(data)) {
				// With no callback set, nothing is sent and the text stays in the field.
				if (mCallBack != null) {
					mCallBack.sendPersonalChat(data);
					mEtChat.setText("");
				}
			}
		}
	}

	/**
	 * Implemented by the owner to deliver the validated text.
	 */
	public interface PersonalChatCallBack {
		public void sendPersonalChat(String content);
	}
}
