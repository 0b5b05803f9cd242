/*
 * Contract between the anchor's live screen and its presenter; BusinessLivePresenterImpl reuses
 * the presenter side for shops and adapts the view side through ShopView. The view methods cover
 * the countdown, room and share info, room traffic, the member list and private chats. The
 * presenter methods start and end the live and act on members and chats.
 */
package com.lorratec.LiveAndWatch.UserLive;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/** The anchor's live room: what UserLiveActivity shows and what its presenter does. */
public interface UserLiveContract {

    /**
     * Implemented for the shop screen by BusinessLivePresenterImpl.ShopView.
     */
    interface UserLiveContractView {
        void setPresenter(UserLiveContractPresenter presenter);

        void showCountDown(String text);

        /**
         * On the shop screen this is shown as the countdown finishing.
         */
        void showWaitDialog();

        void startTimer();

        void updateHouseInfo(HouseInfo houseInfo);

        /**
         * Link first and image second; ShopView swaps them for the shop view.
         */
        void setShareInfo(String shareLink, String shareImageUrl);

        void setGiftList(List<Gift> list);

        void onSelfPresence(ChatMessage message);

        void onAudienceJoined(ChatMessage data, boolean hasHistory);

        void onAudienceLeft(ChatMessage data);

        void onChatMessage(ChatMessage data);

        void onGiftMessage(ChatMessage data);

        void onRoleChanged(Affiliation role);

        void onAudienceRemoved(String userId);

        /**
         * Shown as a comment on the shop screen, the same as onChatMessage.
         */
        void onNoticeMessage(ChatMessage data);

        void showManagerList(boolean showAdmin, List<ChatMessageEvent> list);

        void showRecentChats(List<PersonalChat.Message> list);

        void showChatHistory(List<PersonalChat.Message> list);

        void onPrivateMessageSent(PersonalChat.Message chatMessage);

        void onPrivateMessageReceived(PersonalChat.Message chatMessage);

        void appendPrivateMessage(PersonalChat.Message chatMessage);

        void dismissBottomList();

        void showToast(int resId);

        void showToast(String data);

        void onLiveEnded(EndLiveAfterInfo endLiveAfterInfo);
    }

    interface UserLiveContractPresenter {
        void start();

        /**
         * BusinessLivePresenterImpl.enterRoom calls this with a push cdn and the user's own shop
         * id.
         */
        void startLive(String pushUrl, String shopId);

        void endLive();

        void loadMemberList(Affiliation affiliation);

        void loadRecentChats();

        void onShareSuccess(Object media);

        void receivePrivateMessage(PersonalChat.Message message, ChatUser selectedUser);

        void loadConversation(ChatUser contact);

        void sendPrivateMessage(ChatUser contact, String text);

        /**
         * The shop presenter calls this for setAdmin, and calls handleSecondOption for
         * changeAffiliation.
         */
        void handleFirstOption(ChatUser user);

        void handleSecondOption(ChatUser user);

        /**
         * The shop presenter calls this from removeAffiliation.
         */
        void removeMember(ChatUser user);

        void release();
    }
}
