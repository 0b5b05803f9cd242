/*
 * Renders a live room's chat stream, one styled TextView per entry. Each XmppChatData's chat type
 * decides how getView assembles a MixTextBuilder line from the affiliation, an optional role icon,
 * the nickname, the content and, for gifts, a loaded image. Entries arrive through addData, or
 * through addMessage, which converts a ChatMessage via LiveRoomPresenter. The list keeps at most
 * 200 entries by dropping the oldest. Taps on names come back from MixTextBuilder to
 * showAudienceDetail, which forwards them to the ChatDataClickListener; setListener adapts a
 * ChatAdapterListener onto that path by converting the XmppUser into a ChatUser.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.model.ChatUser;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.chat.ChatMessage;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.MixTextBuilder;
import com.lorratec.view.URLDrawable;
import com.lorratec.xmpp.XmppChatData;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 直播聊天框适配器
 */
public class UserLiveChatAdapter extends BaseAdapter implements MixTextBuilder.TextClickCallback {
    /**
     * Compared with getChatType in getView. No code 3 is defined, and type 6 or any other
     * unmatched code gets no text added to its line.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_NOTICE = 1;
    private static final int TYPE_COMES_OTHER = 2;
    private static final int TYPE_PRESENCE_CHANGE = 4;
    private static final int TYPE_CHAT_GIFT = 5;
    private static final int TYPE_RECONNETING_DATA = 6;
    /**
     * Cap on the kept entries, enforced by addData.
     */
    private static final int CHAT_DATA_COUNT = 200;
    private Context mContext;
    private List<XmppChatData> mLiveChatData;
    private ChatDataClickListener mClickListener;

    public UserLiveChatAdapter(Context mContext) {
        this.mContext = mContext;
        mLiveChatData = new ArrayList<>();
    }

    /** The newer live screens' listener: a tap on a name selects that member. */
    public interface ChatAdapterListener {
        void setSelectedUser(Affiliation affiliation, ChatUser chatUser);
    }

    /**
     * Both this and setChatDataClickListener write mClickListener, so whichever runs last is the
     * one that receives taps.
     */
    public void setListener(final ChatAdapterListener listener) {
        setChatDataClickListener(new ChatDataClickListener() {
            @Override
            public void showAudienceDialog(Affiliation affiliation, XmppUser xmppUser) {
                listener.setSelectedUser(affiliation, LiveRoomPresenter.chatUser(xmppUser, affiliation));
            }
        });
    }

    /** A room line of the newer live screens, shown as the same line of the room's data. */
    public void addMessage(ChatMessage message) {
        // Converts the message with LiveRoomPresenter.chatData and appends it through addData, so
        // the 200-entry cap and the redraw apply here too.
        addData(LiveRoomPresenter.chatData(message));
    }

    public void clear() {
        // removeAllData does not notify the list, so clear adds the notifyDataSetChanged.
        removeAllData();
        notifyDataSetChanged();
    }

    public void setChatDataClickListener(ChatDataClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void addData(XmppChatData data) {
        mLiveChatData.add(data);
        // Removing after the add keeps the size at most 200: the 201st add drops the entry at
        // index 0 and shifts every position down by one.
        if (mLiveChatData.size() > CHAT_DATA_COUNT) {
            mLiveChatData.remove(0);
        }
        notifyDataSetChanged();
    }

    public void removeAllData() {
        // Assigns a new list rather than clearing the old one, and the list view is not told until
        // notifyDataSetChanged runs.
        mLiveChatData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mLiveChatData.size();
    }

    @Override
    public XmppChatData getItem(int i) {
        // Returns null only when the list is empty; with a non-empty list, an index out of range
        // makes get throw.
        return getCount() > 0 ? mLiveChatData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        XmppChatData data = getItem(i);
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_live_chat, null);
            viewHolder.tvChatData = (TextView) contentView.findViewById(R.id.tv_chat_data);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // A new builder is made for every row, with this adapter registered as its click callback
        // and given the row position.
        MixTextBuilder textSpannableStringBuilder = new MixTextBuilder();
        textSpannableStringBuilder.setTextClick(this);
        textSpannableStringBuilder.setPosition(i);
        int mType = data.getChatType();
        XmppUser xmppUser = data.getUser();
        String name = null;
        if (xmppUser != null) {
            name = xmppUser.getNick();
        }
        String chatContent = data.getChatContent();
        // A notice is the plain notice name followed by the content in a fixed color, with no
        // clickable parts.
        if (mType == TYPE_NOTICE) {
            textSpannableStringBuilder.addText(data.getNoticeName());
            textSpannableStringBuilder.addText(chatContent, mContext.getResources().getColor(R.color.color_fff45c));
        } else if (mType == TYPE_CHAT) {
            Affiliation affiliation = data.getNowAffiliation();
            textSpannableStringBuilder.addAffiliation(affiliation);
            textSpannableStringBuilder.setXmppUser(xmppUser);
            // Only the sa and admin affiliations get a role icon in front of the name.
            if(affiliation == Affiliation.sa){
                textSpannableStringBuilder.addImg(mContext.getResources().getDrawable(R.drawable.icon_super_admin));
            }else if(affiliation == Affiliation.admin){
                textSpannableStringBuilder.addImg(mContext.getResources().getDrawable(R.drawable.icon_live_admin));
            }
            textSpannableStringBuilder.addClickText(name + "：", mContext.getResources().getColor(R.color.color_ffdb4c));
            textSpannableStringBuilder.addClickText(chatContent);
        } else if (mType == TYPE_PRESENCE_CHANGE) {
            textSpannableStringBuilder.addAffiliation(data.getNowAffiliation());
            textSpannableStringBuilder.setXmppUser(xmppUser);
            textSpannableStringBuilder.addClickText(name + "：");
            // The message comes from the old and new affiliations; see getChangeTips.
            textSpannableStringBuilder.addClickText(getChangeTips(data.getOldAffiliation(), data.getNowAffiliation()));
        } else if (mType == TYPE_CHAT_GIFT) {
            XmppGift giftContent = data.getGift();
            textSpannableStringBuilder.addAffiliation(data.getNowAffiliation());
            textSpannableStringBuilder.setXmppUser(xmppUser);
            textSpannableStringBuilder.addClickText(name + "：");
            // A gift line is the content plus the gift name in the highlight color, followed by
            // the gift image sized 20dp by 20dp.
            textSpannableStringBuilder.addClickText(chatContent + giftContent.getName(), mContext.getResources().getColor(R.color.color_ffdb4c));
            textSpannableStringBuilder.addImg(getImgDrawable(giftContent.getImage()), AndroidUtils.dip2px(mContext, 20), AndroidUtils.dip2px(mContext, 20));
        } else if (mType == TYPE_COMES_OTHER) {
            textSpannableStringBuilder.addAffiliation(data.getNowAffiliation());
            textSpannableStringBuilder.setXmppUser(xmppUser);
            textSpannableStringBuilder.addClickText(mContext.getString(R.string.live_audience_join_room_prefix));
            textSpannableStringBuilder.addClickText(name, mContext.getResources().getColor(R.color.color_ffdb4c));
            textSpannableStringBuilder.addClickText(mContext.getString(R.string.live_audience_join_room_suffix));
        }
        // LinkMovementMethod is what lets the clickable spans in the built text respond to taps.
        viewHolder.tvChatData.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvChatData.setText(textSpannableStringBuilder.build());
        return contentView;
    }

    /**
     * Becoming admin or outcast is reported directly. Otherwise the previous role chooses the
     * message, and the last two branches return the same string; for example, going from outcast
     * to any other role gives to_be_not_block.
     */
    private String getChangeTips(Affiliation oldAffiliation, Affiliation newAffiliation) {
        if (newAffiliation == Affiliation.admin) {
            return mContext.getString(R.string.to_be_admin);
        } else if (newAffiliation == Affiliation.outcast) {
            return mContext.getString(R.string.to_be_block);
        } else {
            if (oldAffiliation == Affiliation.admin) {
                return mContext.getString(R.string.to_be_not_admin);
            } else if (oldAffiliation == Affiliation.outcast) {
                return mContext.getString(R.string.to_be_not_block);
            } else {
                return mContext.getString(R.string.to_be_not_block);
            }
        }
    }

    /**
     * Fetches the gift bitmap through the shared image loader's loadImageSync and wraps it in a
     * URLDrawable for the builder's image span.
     */
    private URLDrawable getImgDrawable(String url) {
        URLDrawable urlDrawable = new URLDrawable(mContext);
        Bitmap imgBitmap = ImageUtils.getImageLoader().loadImageSync(url);
        urlDrawable.setDrawable(new BitmapDrawable(imgBitmap));
        return urlDrawable;
    }


    @Override
    public void showAudienceDetail(Affiliation affiliation, XmppUser xmppUser) {
        if (mClickListener != null) {
            mClickListener.showAudienceDialog(affiliation, xmppUser);
        }
    }


    static class ViewHolder {
        public TextView tvChatData;
    }

    public interface ChatDataClickListener {
        void showAudienceDialog(Affiliation affiliation, XmppUser xmppUser);
    }
}
