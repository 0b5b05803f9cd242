/*
 * Shows message-center rows in one of two modes chosen through isMessageList. Each row gets an
 * avatar, a fixed title per numeric msg_type (1, 2, 3, 9, or the sender nick for 99), the content
 * and a formatted add time. When mIsMessageList is false, unread rows show a dot, and tapping a
 * row opens either the private chat list (type 99) or that type's message list. Opening a type's
 * message list also marks the row read and broadcasts userinfoAction.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.model.Message;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.MessageListActivity;
import com.lorratec.ui.PersonalChat.PersonalChatListActivity;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.TextViewStretch;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MyMessageAdapter extends BaseAdapter {

	private List<Message> mList;
	private Context mContext;
	/**
	 * Must be set through isMessageList before rows are inflated, because the content view's
	 * attribute is applied only when a row is first created.
	 */
	private boolean mIsMessageList = false;

	public MyMessageAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<Message>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Message getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void changeData(List<Message> list) {
		// Keeps the caller's list itself, not a copy, so later addData calls also grow that list.
		mList = list;
		notifyDataSetChanged();
	}

	public void addData(List<Message> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(Message message) {
		mList.add(message);
		notifyDataSetChanged();
	}

	public void isMessageList(boolean isMessageList) {
		mIsMessageList = isMessageList;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, null);
			holder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.iv_res);
			holder.mTipImg = (ImageView) convertView.findViewById(R.id.iv_message_tip);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.mContentTv = (TextViewStretch) convertView.findViewById(R.id.tv_content);
			// Runs only for newly inflated rows; recycled rows keep the attribute they got here.
			holder.mContentTv.setTextViewAttribute(mIsMessageList);// 设置判断不同的文本框
			holder.mAddTimeTv = (TextView) convertView.findViewById(R.id.tv_add_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Message message = getItem(position);
		// In message-list mode, type 9 uses the bundled system icon and other types load
		// head_image_url. In the other mode only type 99 loads a URL, and the rest use the local
		// resource from getRes.
		if (mIsMessageList) {
			if (StringUtils.toInt(message.getMsg_type()) == 9) {
				holder.mCircleImageView.setImageResource(R.drawable.msg_system);
			} else {
				ImageLoader.getInstance().displayImage(message.getHead_image_url(), holder.mCircleImageView,
						ImageUtils.getAvatarOptions());
			}
		} else {
			if (StringUtils.toInt(message.getMsg_type()) == 99) {
				ImageLoader.getInstance().displayImage(message.getHead_image_url(), holder.mCircleImageView,
						ImageUtils.getAvatarOptions());
			} else {
				holder.mCircleImageView.setImageResource(message.getRes());
			}
		}
		// Nick and content are joined with no separator: nick "Ann" and content " followed you"
		// give "Ann followed you".
		holder.mContentTv.setText(message.getFrom_nick() + message.getContent());
		// 复用的条目可能被关注通知隐藏过内容
		holder.mContentTv.setVisibility(View.VISIBLE);

		// add_time is a string, parsed with StringUtils.toLong before being formatted as
		// "yyyy-MM-dd HH:mm".
		holder.mAddTimeTv.setText(DateUtil.formatDate(StringUtils.toLong(message.getAdd_time()), "yyyy-MM-dd HH:mm"));
		// 标题
		if (StringUtils.toInt(message.getMsg_type()) == 2) {
			holder.mTitleTv.setText("关注通知");
			// 关注通知没有内容
			holder.mContentTv.setVisibility(View.GONE);
		} else if (StringUtils.toInt(message.getMsg_type()) == 9) {
			holder.mTitleTv.setText("系统消息");
		} else if (StringUtils.toInt(message.getMsg_type()) == 1) {
			holder.mTitleTv.setText("邀请消息");
		} else if (StringUtils.toInt(message.getMsg_type()) == 3) {
			holder.mTitleTv.setText("物流通知");
		} else if (StringUtils.toInt(message.getMsg_type()) == 99) {
			holder.mTitleTv.setText(message.getFrom_nick());
			// Private chat rows already carry the nick in the title, so the content is shown
			// alone, without the nick prefix set above.
			holder.mContentTv.setVisibility(View.VISIBLE);
			holder.mContentTv.setText(message.getContent());
		}

		// 消息状态显示提示的小红点
		if (StringUtils.toInt(message.getStatus()) == 0 && !mIsMessageList
				&& (StringUtils.toInt(message.getMsg_type()) != 9)) {
			// The dot shows only for status 0, only when mIsMessageList is false, and never for
			// system messages (type 9).
			holder.mTipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mTipImg.setVisibility(View.GONE);
		}

		// In message-list mode no row click handler is set here.
		if (!mIsMessageList) {
			if (StringUtils.toInt(message.getMsg_type()) == 99) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PersonalChatListActivity.actives(parent.getContext());
					}
				});
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The item is looked up again by position at click time. Its status is set
						// to "1" in place, so the dot disappears on the refresh that follows.
						Message msg = getItem(position);
						msg.setStatus(String.valueOf(1));
						MessageListActivity.actives(parent.getContext(), msg.getMsg_type());
						notifyDataSetChanged();

						// 更新详情界面消息中心有新消息状态
						Intent intent = new Intent();
						// Broadcasts DamiTVAPP.userinfoAction so that listeners can update their
						// new-message state.
						intent.setAction(DamiTVAPP.userinfoAction);
						mContext.sendBroadcast(intent);
					}
				});
			}
		}

		return convertView;
	}

	static class ViewHolder {
		private CircleImageView mCircleImageView;
		private ImageView mTipImg;
		private TextView mTitleTv;
		private TextViewStretch mContentTv;
		private TextView mAddTimeTv;
	}

}
