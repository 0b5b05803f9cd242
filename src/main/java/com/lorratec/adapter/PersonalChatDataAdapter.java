/*
 * Shows a private chat as rows of two kinds chosen by each item's chatType: 0 inflates
 * item_get_personal_letter and 1 inflates item_send_personal_letter, each with its own holder.
 * Both kinds show an optional time header, the avatar from fromUserHeadimg and the chat text; the
 * send kind also hides an error icon. setChatData replaces the rows and addChatData appends one,
 * and both refresh the list.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

public class PersonalChatDataAdapter extends BaseAdapter {

	private List<XmppPersonalChatData> mChatData;
	private Context mContext;

	public PersonalChatDataAdapter(Context context) {
		this.mContext = context;
		mChatData = new ArrayList<XmppPersonalChatData>();
	}

	public void setChatData(List<XmppPersonalChatData> chatData) {
		// mChatData is never null after construction, so each call starts a fresh list, dropping
		// the earlier rows before chatData is copied in.
		if (mChatData != null) {
			mChatData = new ArrayList<XmppPersonalChatData>();
		}
		mChatData.addAll(chatData);
		notifyDataSetChanged();
	}

	public void addChatData(XmppPersonalChatData addChatData) {
		mChatData.add(addChatData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equals the list size, since an empty list also yields 0.
		return mChatData != null && mChatData.size() > 0 ? mChatData.size() : 0;
	}

	@Override
	public XmppPersonalChatData getItem(int position) {
		return mChatData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// chatType must be 0 or 1, because getViewTypeCount declares two types and the switches
		// below handle only these values.
		return getItem(position).getChatType();
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types lets ListView recycle views per type, so a convertView handed back
		// always belongs to the same type and the tag cast below matches.
		return 2;
	}

	/*
	 * 私信聊天界面
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetViewHolder getViewHolder = null;
		SendViewHolder sendViewHolder = null;

		XmppPersonalChatData item = getItem(position);
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				getViewHolder = new GetViewHolder();
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_get_personal_letter, null);
				getViewHolder.mChatTime = (TextView) convertView.findViewById(R.id.tv_get_data_time);
				getViewHolder.mUserIcon = (CircleImageView) convertView.findViewById(R.id.civ_anchor_icon);
				getViewHolder.mChatData = (TextView) convertView.findViewById(R.id.tv_get_chat_data);
				convertView.setTag(getViewHolder);
				break;
			case 1:
				sendViewHolder = new SendViewHolder();
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_send_personal_letter, null);
				sendViewHolder.mChatTime = (TextView) convertView.findViewById(R.id.tv_send_data_time);
				sendViewHolder.mUserIcon = (CircleImageView) convertView.findViewById(R.id.civ_anchor_icon);
				sendViewHolder.mChatData = (TextView) convertView.findViewById(R.id.tv_send_chat_data);
				sendViewHolder.mIvSendError = (ImageView) convertView.findViewById(R.id.iv_send_error);
				convertView.setTag(sendViewHolder);
				break;
			}

		} else {
			switch (getItemViewType(position)) {
			case 0:
				getViewHolder = (GetViewHolder) convertView.getTag();
				break;
			case 1:
				sendViewHolder = (SendViewHolder) convertView.getTag();
				break;
			}
		}

		// Holders are filled per type. Both branches set the time header's visibility on every
		// bind, so a recycled row never keeps a header from another message.
		switch (getItemViewType(position)) {
		case 0:
			if (item.getIsShowTime()) {
				getViewHolder.mChatTime.setVisibility(View.VISIBLE);
				// Only messages flagged by getIsShowTime show a time, formatted by
				// DateUtil.getChatDateString from the timestamp.
				getViewHolder.mChatTime.setText(DateUtil.getChatDateString(item.getTimestamp()));
			} else {
				getViewHolder.mChatTime.setVisibility(View.GONE);
			}
			ImageUtils.getImageLoader().displayImage(item.getFromUserHeadimg(), getViewHolder.mUserIcon,
					ImageUtils.getAvatarOptions());
			getViewHolder.mChatData.setText(item.getChatContent());
			break;
		case 1:
			if (item.getIsShowTime()) {
				sendViewHolder.mChatTime.setVisibility(View.VISIBLE);
				sendViewHolder.mChatTime.setText(DateUtil.getChatDateString(item.getTimestamp()));
			} else {
				sendViewHolder.mChatTime.setVisibility(View.GONE);
			}
		
			// The error icon is hidden on every bind of a send row.
			sendViewHolder.mIvSendError.setVisibility(View.GONE);
			
			ImageUtils.getImageLoader().displayImage(item.getFromUserHeadimg(), sendViewHolder.mUserIcon,
					ImageUtils.getAvatarOptions());
			sendViewHolder.mChatData.setText(item.getChatContent());
			sendViewHolder.mIvSendError.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	static class GetViewHolder {
		CircleImageView mUserIcon;
		TextView mChatTime;
		TextView mChatData;
	}

	static class SendViewHolder {
		CircleImageView mUserIcon;
		TextView mChatTime;
		TextView mChatData;
		ImageView mIvSendError;
	}

}
