/*
 * Holds a room's chat lines in arrival order and shows each one as a single text row, with the
 * sender's nick in front when there is a sender. addMessage appends a line and refreshes the list.
 * Each time a recycled row is bound, getView sets its text and its click listener again, so a tap
 * reports the message that row now shows. The listener is optional and is read at tap time, so
 * setting it later also covers rows already on screen.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat lines of a shop's room in the newer screens: "nick: text"; a tap on a line hands its
 * message to the listener.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private ChatMessageListener listener;

    /**
     * Both methods have defaults. A tap falls through to onMemberMenuRequested, so an implementer
     * may override either one; if neither is overridden, taps do nothing.
     */
    public interface ChatMessageListener {
        default void onMessageClick(ChatMessage message) {
            onMemberMenuRequested(message);
        }

        default void onMemberMenuRequested(ChatMessage message) {
        }
    }

    public ChatMessageAdapter(Context context, boolean isLive) {
        this.context = context;
    }

    public void setChatMessageListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_live_chat, parent, false);
        }
        final ChatMessage message = messages.get(position);
        // A message without a user shows only its content. With a user, e.g. nick "ann" and
        // content "hi", the row reads "ann: hi".
        String nick = message.getUser() == null ? "" : message.getUser().getNick() + ": ";
        ((TextView) convertView.findViewById(R.id.tv_chat_data)).setText(nick + message.getContent());
        // A new listener is set on every bind; otherwise a recycled row would still report the
        // message it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(message);
                }
            }
        });
        return convertView;
    }
}
