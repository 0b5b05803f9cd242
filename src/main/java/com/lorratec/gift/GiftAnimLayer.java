package com.lorratec.gift;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.chat.ChatMessage;

/**
 * The gift banners of the newer live screens: the ui screens' banners, fed with room lines.
 */
public class GiftAnimLayer extends BBtvGiftAnimAdapter {

    public GiftAnimLayer(Context context, LinearLayout layer) {
        super(context, layer);
    }

    /** Lines that carry a gift get a banner; others are left out. */
    public void addMessage(ChatMessage message) {
        if (message.getGift() != null) {
            doubleHit(LiveRoomPresenter.chatData(message));
        }
    }
}
