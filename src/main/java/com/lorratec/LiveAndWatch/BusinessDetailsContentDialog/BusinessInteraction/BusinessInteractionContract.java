package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction;

import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * The shop page's chat dialog: the room's lines, the viewer's role, and the admin and mute lists.
 */
public interface BusinessInteractionContract {

    /** What the presenter tells its view besides the room's lines. */
    interface ContractCallback {
    }

    interface View2 {
        void onPresenterEvent(ContractCallback callback);

        void initViews();

        void initListeners();

        void addPendingMessage(ChatMessage chatMessage);

        void addMessage(ChatMessage chatMessage, boolean newMessage);

        void appendMessage(ChatMessage chatMessage);

        void onRoleLoaded(Affiliation role);

        void onTextReceived(String text);

        void applyRole(Affiliation role);

        void clearInput();

        void showManagerDialog(boolean adminMode, List<ChatMessageEvent> adminOrBanned);

        void onTextSubmitted(String text);

        void showToast(int resId);

        void showToast(String text);
    }
}
