/*
 * Holds up to 200 XMPP chat entries for a live room and renders each as either a user message row
 * or a system notice row. Entries are appended with addData, which drops the oldest once the cap
 * is passed, and getView picks the layout from each entry's chat type. User rows show avatar, nick
 * with a role badge, and text whose wording and colour depend on the detail chat type; an
 * affiliation change becomes a tip string. Tapping a row's controller icon hands that entry to the
 * ShowMenuCallBack registered through setCallback, if any.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;
import com.lorratec.xmpp.XmppChatData;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 用户聊天列表
 */
public class BusinessChatAdapter extends BaseAdapter {

    /**
     * getItemViewType returns the entry's chat type directly, so these constants are the view type
     * ids.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_NOTICE = 1;
    private static final int TYPE_OTHER_COMES = 2;

    private Context mContext;
    private List<XmppChatData> mLiveChatData;
    private ShowMenuCallBack mCallback;
    /**
     * When true, plain text messages are drawn white; otherwise dark.
     */
    private boolean isContact;
    private static final int CHAT_DATA_COUNT = 200;

    public BusinessChatAdapter(Context context, boolean isContact) {
        mContext = context;
        this.isContact = isContact;
        mLiveChatData = new ArrayList<XmppChatData>();

    }

    public void setCallback(ShowMenuCallBack callback) {
        mCallback = callback;
    }

    /**
     * 添加数据
     *
     * @param uData
     */
    public void addData(XmppChatData uData) {
        mLiveChatData.add(uData);
        // Add then trim: adding the 201st entry removes entry 0, so the list never exceeds 200 and
        // the oldest message goes first.
        if (mLiveChatData.size() > CHAT_DATA_COUNT) {
            mLiveChatData.remove(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLiveChatData.size();
    }

    @Override
    public int getViewTypeCount() {
        // ListView accepts view types only from 0 to this count minus one, so every entry's chat
        // type must be TYPE_CHAT or TYPE_NOTICE.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getChatType();
    }

    @Override
    public XmppChatData getItem(int position) {
        // Returns null only when the list is empty; a position past the end of a non-empty list
        // still throws IndexOutOfBoundsException.
        return getCount() > 0 ? mLiveChatData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        SystemNoticeViewHolder systemNoticeHolder = null;
        // Read once up front because holder creation, holder lookup and binding all switch on it.
        int type = getItemViewType(position);
        XmppChatData data = getItem(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_CHAT:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_chat, null);
                    viewHolder.civUserIcon = (CircleImageView) convertView.findViewById(R.id.civ_user_icon);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.ivUserController = (ImageView) convertView.findViewById(R.id.iv_user_controller);
                    viewHolder.tvChatContent = (TextView) convertView.findViewById(R.id.tv_chat_content);

                    convertView.setTag(viewHolder);
                    break;

                case TYPE_NOTICE:
                    systemNoticeHolder = new SystemNoticeViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_system_notice, null);
                    systemNoticeHolder.tvNoticeName = (TextView) convertView.findViewById(R.id.tv_system_tips);
                    systemNoticeHolder.tvNoticeContent = (TextView) convertView.findViewById(R.id.tv_system_chat_content);
                    convertView.setTag(systemNoticeHolder);
                    break;
            }
        } else {
            // ListView hands back only a view of the same type, so the tag holds the matching
            // holder class.
            switch (type) {
                case TYPE_CHAT:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;

                case TYPE_NOTICE:
                    systemNoticeHolder = (SystemNoticeViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_CHAT:
                setChatViewHolderData(data, viewHolder);
                // A new listener on each bind ties the menu to the entry this recycled row now
                // shows.
                viewHolder.ivUserController.setOnClickListener(new showMenuListener(data));
                break;

            case TYPE_NOTICE:
                String noticeName = data.getNoticeName();
                systemNoticeHolder.tvNoticeName.setText(noticeName);
                systemNoticeHolder.tvNoticeContent.setText(data.getChatContent());
                break;

            default:
                break;
        }
        return convertView;
    }

    private void setChatViewHolderData(XmppChatData data, ViewHolder viewHolder) {
        XmppUser user = data.getUser();
        ImageUtils.getImageLoader().displayImage(user.getHeadimg(), viewHolder.civUserIcon, ImageUtils.getAvatarOptions());
        viewHolder.tvUserName.setText(user.getNick());

        Drawable rightDrawable = null;
        // Super admins and admins get a badge to the right of the nick; any other affiliation
        // passes null, which clears a badge left by a recycled row.
        if (data.getNowAffiliation() == Affiliation.sa) {
            rightDrawable = mContext.getResources().getDrawable(R.drawable.icon_super_admin);
        } else if (data.getNowAffiliation() == Affiliation.admin) {
            rightDrawable = mContext.getResources().getDrawable(R.drawable.icon_live_admin);
        }
        viewHolder.tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        // 0: 文本, 2: 进入房间, 4: 权限变更
        if (data.getDetailChatType() == 0) {
            viewHolder.tvChatContent.setText(data.getChatContent());
            if (isContact) {
                viewHolder.tvChatContent.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                viewHolder.tvChatContent.setTextColor(mContext.getResources().getColor(R.color.color_1e1e1e));
            }
        } else if (2 == data.getDetailChatType()) {
            viewHolder.tvChatContent.setText(mContext.getString(R.string.live_join_room));
            viewHolder.tvChatContent.setTextColor(mContext.getResources().getColor(R.color.color_afd371));
        } else if (4 == data.getDetailChatType()) {
            viewHolder.tvChatContent.setText(getChangeTips(data.getOldAffiliation(), data.getNowAffiliation()));
            viewHolder.tvChatContent.setTextColor(mContext.getResources().getColor(R.color.color_afd371));
        }
    }

    /**
     * The new affiliation is checked first: becoming admin or outcast gives those tips whatever
     * the old value was; otherwise the old value chooses. Example: old admin with a new value that
     * is neither admin nor outcast gives to_be_not_admin, while old outcast and new admin gives
     * to_be_admin.
     */
    private String getChangeTips(Affiliation oldAttr, Affiliation newAttr) {
        String tips;
        if (newAttr == Affiliation.admin) {
            tips = mContext.getString(R.string.to_be_admin);
        } else if (newAttr == Affiliation.outcast) {
            tips = mContext.getString(R.string.to_be_block);
        } else if (oldAttr == Affiliation.admin) {
            tips = mContext.getString(R.string.to_be_not_admin);
        } else if (oldAttr == Affiliation.outcast) {
            tips = mContext.getString(R.string.to_be_not_block);
        } else {
            tips = mContext.getString(R.string.to_be_not_block);
        }
        return tips;
    }

    static class ViewHolder {
        CircleImageView civUserIcon;
        TextView tvUserName;
        ImageView ivUserController;
        TextView tvChatContent;
    }

    static class SystemNoticeViewHolder {
        TextView tvNoticeName;
        TextView tvNoticeContent;
    }

    private class showMenuListener implements View.OnClickListener {

        private XmppChatData data;

        public showMenuListener(XmppChatData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until setCallback has supplied a callback.
            if (mCallback != null) {
                mCallback.showMoreMenu(data);
            }
        }
    }

    /**
     * Receives the entry whose controller icon was tapped.
     */
    public interface ShowMenuCallBack {

        public void showMoreMenu(XmppChatData data);
    }
}
