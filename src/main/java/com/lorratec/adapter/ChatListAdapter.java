/*
 * Keeps the chat history for a live room and renders each ChatItem as one text line built from
 * HTML font tags, plus a gift icon for light-up entries. addChatHistory trims old entries, drops
 * items whose gift combo exceeds 10, and resizes the host ListView to fit the first few rows.
 * doubleHit sets a gift item's combo count, which addChatHistory then checks, so the combo limit
 * only applies when doubleHit runs first. getView switches on the item type: -1 preformatted HTML,
 * 4 room entry, 6 lighting, 5 following, 2 gift, anything else ordinary chat, escaping user text
 * before embedding it.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.ChatItem;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 聊天列表adapter
 */
public class ChatListAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isCamera;
    /**
     * Public, and read directly by the count and by getView.
     */
    public ArrayList<ChatItem> mChatList;
    private GiftCallBack giftCallBack;
    private ListView mLvChat;
    /**
     * True until the list holds a third entry, after which the ListView height stays fixed.
     */
    private boolean isAutoHeight = true;
    private int mGiftSize;
    private static final int GAME_MAX_RECORDER = 200;

    /**
     * Width for remote gift images, 38dp converted to pixels once here.
     */
    private int mImgWidth;

    // 礼物图片
    private DisplayImageOptions options;

    /**
     * Loads the image synchronously on the calling thread and sizes it to mImgWidth by 23dp;
     * options supply the default gift drawable on an empty URI or a failed load.
     */
    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            BitmapDrawable drawable = new BitmapDrawable(
                    ImageUtils.getImageLoader().loadImageSync(source,
                            options));
            drawable.setBounds(0, 0, mImgWidth, AndroidUtils.dip2px(
                    mContext, 23));
            return drawable;
        }
    };

    /**
     * Treats the source string as a drawable resource id parsed by StringUtils.toInt and keeps the
     * drawable's natural size.
     */
    private final Html.ImageGetter localImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int imgId = StringUtils.toInt(source);
            Drawable d = mContext.getResources().getDrawable(imgId);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    public ChatListAdapter(Context mContext, boolean iscamera,
                           ListView lvdChat) {
        super();
        this.mContext = mContext;
        this.isCamera = iscamera;
        this.mLvChat = lvdChat;
        mGiftSize = AndroidUtils.dip2px(mContext, 20);
        if (mChatList == null)
            mChatList = new ArrayList<ChatItem>();
        mImgWidth = AndroidUtils.dip2px(mContext, 38);
        // RGB_565 uses two bytes per pixel instead of four, and caching in memory and on disk
        // avoids reloading the same gift image.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setGiftCallBack(GiftCallBack giftCallBack) {
        this.giftCallBack = giftCallBack;
    }

    /**
     * Encodes HTML special characters so nicks and messages show literally inside Html.fromHtml;
     * null stays null.
     */
    private static String escape(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public void addChatHistory(ChatItem item) {
        // Trimming starts only above 200 entries. Example: with 201 entries the loop starts at i =
        // 200, removes one from the front leaving 200, stops, and the new item brings the list
        // back to 201.
        if (mChatList.size() > GAME_MAX_RECORDER) {
            for (int i = GAME_MAX_RECORDER; i < mChatList.size(); i++) {
                mChatList.remove(0);
            }
        }
        // Gift items whose combo from doubleHit is above 10 are neither stored nor shown;
        // everything else is added.
        if (item.giftHitCombo <= 10) {
            mChatList.add(item);
            if (isAutoHeight) {
                // Height follows the count after adding: one entry gives 65dp, two give 110dp; the
                // third sets 150dp and turns auto sizing off for good.
                if (mChatList.size() < 3) {
                    ViewGroup.LayoutParams lp = mLvChat.getLayoutParams();
                    lp.height = AndroidUtils.dip2px(mContext,
                            mChatList.size() * 45 + 20);
                    mLvChat.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = mLvChat.getLayoutParams();
                    lp.height = AndroidUtils.dip2px(mContext, 150);
                    mLvChat.setLayoutParams(lp);
                    isAutoHeight = false;
                }
            }
            notifyDataSetChanged();

        }
    }

    /**
     * 清空历史纪录
     */
    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }

    public void doubleHit(ChatItem item) {
        // 送礼连击
        if (item.type == 2) {
            for (int i = mChatList.size() - 1; i >= 0; i--) {
                ChatItem chat = mChatList.get(i);
                // equals is called on the stored nick, so stored gift items need a non-null
                // userNick.
                if (chat.type == 2
                        && chat.userNick.equals(item.userNick)
                        && chat.giftID == item.giftID
                        && chat.quantity == item.quantity) {
                    // Only the most recent matching gift is compared; if it is under 3000
                    // timestamp units older the combo continues from it, e.g. 3 becomes 4,
                    // otherwise the new item keeps its own combo.
                    if (item.timestamp - chat.timestamp < 3000) {
                        item.giftHitCombo = chat.giftHitCombo + 1;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
            holder = new Holder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ChatItem item = mChatList.get(position);
        int type = item.type;
        final String userNick = item.userNick;
        if (type == -1) {
            holder.tvContent.setTextColor(Color.parseColor("#2aff5d"));
            holder.tvContent.setVisibility(View.VISIBLE);
            // Content of type -1 is rendered as HTML without escaping, so it carries its own
            // markup.
            holder.tvContent.setText(Html.fromHtml(item.content));
            holder.imgGift.setVisibility(View.GONE);
        } else if (type == 4) {
            holder.tvContent.setVisibility(View.VISIBLE);
            String nick = userNick;

            // Role prefixes use escaped angle brackets so they show as literal text rather than
            // being read as tags.
            if (Affiliation.admin == item.affiliation) {
                nick = "&lt;房管&gt;" + escape(item.userNick);
            } else if (Affiliation.owner == item.affiliation) {
                nick = "&lt;主播&gt;" + escape(item.userNick);
            } else {
                nick = "" + escape(item.userNick);
            }

            String text = "<font color='#ffffff'>" + nick + "</font>" +
                    "<font color='#fac202'>" + " 进入房间" + "</font>";
            holder.tvContent.setText(Html.fromHtml(text));
            holder.imgGift.setVisibility(View.GONE);
        } else if (type == 6) {
            holder.tvContent.setVisibility(View.VISIBLE);
            String light = "<font color='#fac202'>" + ((item.mine) == 1 ? "我" : "") + "点亮了" + "</font>";
            String text = "<font color='#ffffff'>" + escape(item.userNick) + ":" + "</font>" + light;
            holder.tvContent.setText(Html.fromHtml(text));
            // Only light-up entries show the icon, with imgUrl holding a resource id; every other
            // branch hides it because rows are recycled.
            holder.imgGift.setVisibility(View.VISIBLE);
            holder.imgGift.setImageResource(StringUtils.toInt(item.imgUrl));
        } else if (type == 5) {
            holder.tvContent.setVisibility(View.VISIBLE);
            String attention = "<font color='#ffffff'>" + escape(item.userNick) + "</font>" +
                    "<font color='#fac202'>" + ((item.mine) == 1 ? "我" : "") + "关注了主播" + "</font>";
            holder.tvContent.setText(Html.fromHtml(attention));

            holder.imgGift.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.tvContent.setTextColor(Color.parseColor
                    ("#fac202"));
            String mine = (item.mine) == 1 ? "我" : "";
            String content = mine + "送出了" + item.giftName;
            holder.tvContent.setText(content);

            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(
                    Html.fromHtml("<font color='#ffffff'>" + escape(item.userNick) + ":</font>" +
                            "<font color='#fac202'>" + escape(content) + "</font>"));
            holder.imgGift.setVisibility(View.GONE);
        } else {
            // 普通聊天信息
            holder.tvContent.setTextColor(Color.parseColor("#ffffff"));
            holder.tvContent.setText(item.content);
            holder.tvContent.setVisibility(View.VISIBLE);
            String nick = userNick;

            if (Affiliation.admin == item.affiliation) {
                nick = "&lt;房管&gt;" + escape(item.userNick) + ":";
            } else if (Affiliation.owner == item.affiliation) {
                nick = "&lt;主播&gt;" + escape(item.userNick) + ":";
            } else {
                nick = escape(item.userNick) + ":";
            }

            // The role-tagged nick goes in the highlight colour and the escaped message in white,
            // each in its own font span.
            String text = "<font color='#fac202'>" + nick + "</font>" +
                    "<font color='#ffffff'>" + escape(item.content) + "</font>";
            holder.tvContent.setText(Html.fromHtml(text));
            holder.imgGift.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface GiftCallBack {
        void callBack(String giftName);
    }

    final static class Holder {
        TextView tvContent;
        ImageView imgGift;
    }

}
