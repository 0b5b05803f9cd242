/*
 * Draws each letter as a row with the other party's name and the letter's content; chatTitle is a
 * plain settable value beside the list.
 */
package com.lorratec.LiveAndWatch.Base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;

/**
 * The private-letter conversations of LivePersonalChatDialog: one row per contact, with the last
 * letter.
 */
public class ChatListAdapter extends BaseQuickAdapter<PersonalChat.Message, BaseViewHolder> {
    private String chatTitle;

    public ChatListAdapter() {
        super(R.layout.item_get_personal_letter);
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalChat.Message item) {
        // Mode 0 is a received letter, so its sender is the other party; any other mode shows the
        // receiver.
        holder.setText(R.id.tv_get_data_time, (item.getMode() == 0 ? item.getSender() : item.getReceiver()).getName());
        holder.setText(R.id.tv_get_chat_data, item.getContent());
    }
}
