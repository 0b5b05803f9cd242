/*
 * Binds a list of XmppPersonalChatData rows to item_my_message views for the chat list screen.
 * setListData and removeItem change the backing list and then call notifyDataSetChanged. getView
 * reads rows through getItem and shows the other party's avatar and nickname, chosen by chat type,
 * along with the time and message text.
 */
package com.lorratec.ui.PersonalChat;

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
import com.lorratec.view.TextViewStretch;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

public class PersonalChatListAdapter extends BaseAdapter{

    private Context mContext;
    private List<XmppPersonalChatData> mChatDatas;

    public PersonalChatListAdapter(Context context){
        mContext=context;
        mChatDatas=new ArrayList<>();
    }

    /**
     * Copies the given rows into a new list, so later changes to the caller's list do not reach
     * the adapter.
     */
    public void setListData(List<XmppPersonalChatData> datas){
        mChatDatas=new ArrayList<>();
        mChatDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list and the list size otherwise.
        return null!=mChatDatas&&mChatDatas.size()>0?mChatDatas.size():0;
    }

    @Override
    public XmppPersonalChatData getItem(int position) {
        // No bounds check: a position outside 0..getCount()-1 makes List.get throw
        // IndexOutOfBoundsException.
        return mChatDatas.get(position);
    }

    public void removeItem(XmppPersonalChatData chatData){
        // List.remove(Object) removes only the first element equal to chatData, and removes
        // nothing if none matches.
        mChatDatas.remove(chatData);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when no recycled view is offered. Recycled views carry their
        // ViewHolder in the tag, so findViewById runs once per inflated row.
        if(null==convertView){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, null);
            holder.mCircleImageView =(CircleImageView)convertView.findViewById(R.id.iv_res);
            holder.mTipImg=(ImageView)convertView.findViewById(R.id.iv_message_tip);
            holder.mTitleTv=(TextView)convertView.findViewById(R.id.tv_message_title);
            holder.mContentTv =(TextViewStretch)convertView.findViewById(R.id.tv_content);
            holder.mAddTimeTv=(TextView)convertView.findViewById(R.id.tv_add_time);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        XmppPersonalChatData chatData=getItem(position);
        //type 0 对方是发送者 type 1 对方是接收者
        if (chatData.getChatType() == 0) {
            ImageLoader.getInstance().displayImage(chatData.getFromUserHeadimg(), holder.mCircleImageView, ImageUtils.getAvatarOptions());
            holder.mTitleTv.setText(chatData.getFromUserNick());
        } else {
            ImageLoader.getInstance().displayImage(chatData.getToUserHeadimg(), holder.mCircleImageView, ImageUtils.getAvatarOptions());
            holder.mTitleTv.setText(chatData.getToUserNick());
        }
        // The row timestamp is formatted to the minute by DateUtil.
        holder.mAddTimeTv.setText(DateUtil.formatDateExactMinute(chatData.getTimestamp()));
        holder.mContentTv.setText(chatData.getChatContent());
        return convertView;
    }

    static class ViewHolder{
        private CircleImageView mCircleImageView;
        private ImageView mTipImg;
        private TextView mTitleTv;
        private TextViewStretch mContentTv;
        private TextView mAddTimeTv;
    }
}
