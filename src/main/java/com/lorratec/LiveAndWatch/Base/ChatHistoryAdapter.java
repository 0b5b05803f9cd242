/*
 * Draws each letter as the sender's name, a colon and the content, so sender a with content hi
 * gives "a: hi". The list passed in becomes the adapter's data.
 */
package com.lorratec.LiveAndWatch.Base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;

import java.util.List;

/**
 * The letters of one conversation in LivePersonalChatDialog, oldest first.
 */
public class ChatHistoryAdapter extends BaseQuickAdapter<PersonalChat.Message, BaseViewHolder> {

    public ChatHistoryAdapter(List<PersonalChat.Message> data) {
        super(R.layout.item_user_live_chat);
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalChat.Message item) {
        holder.setText(R.id.tv_chat_data, item.getSender().getName() + ": " + item.getContent());
    }
}
