/*
 * Pairs the shop chat tab's view with its presenter. The presenter's start hands itself to the
 * view through onPresenterSet and has it build its views and listeners; room events then arrive as
 * calls on the view. Member events carry an id string along with the ChatUser, so the view can
 * keep its member list in step.
 */
package com.lorratec.LiveAndWatch.BusinessInteraction;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A shop's chat room tab: the room's lines, the viewer's role in it, and the admin and mute lists.
 */
public interface BusinessInteractionContract {

    interface BusinessInteractionView {
        void onPresenterSet(BusinessInteractionPresenter presenter);

        void initViews();

        void setListeners();

        void addMessage(ChatMessage message);

        void addHistoryMessage(ChatMessage message, boolean isRepeat);

        /**
         * Called with the viewer's own affiliation, both on joining and after any later change.
         */
        void setRole(Affiliation role);

        void onRoleSet(Affiliation role);

        void showMessage(ChatMessage message);

        void onInfo(String info);

        void clearInput();

        /**
         * isAdmin is true when the list holds admins, false for any other affiliation list.
         */
        void showManagerDialog(boolean isAdmin, List<ChatMessageEvent> users);

        void showToast(int resId);

        void showToast(String message);

        /**
         * Called only for other users; the presenter sends the viewer's own arrival to setRole.
         */
        void onUserEntered(String jabberId, ChatUser user);

        void onNoData();

        void onUserLeft(String jabberId);

        /**
         * Called when someone else's affiliation changes; a change to the viewer's own goes to
         * setRole.
         */
        void onUserUpdated(String jabberId, ChatUser user);

        void onUserRemoved(String jabberId, ChatUser user);
    }

    interface BusinessInteractionPresenter {
        void start();
    }
}
