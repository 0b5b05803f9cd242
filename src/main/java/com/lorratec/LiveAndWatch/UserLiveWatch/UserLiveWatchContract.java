/*
 * Pairs the user-live watch screen with its presenter. UserLiveWatchPresenterImpl implements
 * UserLiveWatchPresenter and calls back into UserLiveWatchView, first calling setPresenter from
 * its constructor and then initViews and initListeners from start.
 */
package com.lorratec.LiveAndWatch.UserLiveWatch;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.Gift;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Watching a user's live: the anchor and house, the room's audience and chat, gifts, roles,
 * follow and private letters.
 */
public interface UserLiveWatchContract {

    interface UserLiveWatchView {
        void setPresenter(UserLiveWatchPresenter presenter);

        void initViews();

        void initListeners();

        void onLiveStart();

        /**
         * Receives true when the network is not Wi-Fi and false on Wi-Fi.
         */
        void onRunningChanged(boolean isRunning);

        void onLiveStop();

        void setHouseInfo(LiveHouseInfo info);

        void setCoupon(String couponStr);

        void setAnchorUser(User user);

        void onVideoSizeChanged(int width, int height);

        /**
         * Receives the house's h_count string.
         */
        void setRoomNum(String roomNum);

        void hideFollowButton();

        /**
         * UserLiveWatchPresenterImpl passes state 1 with a toast after a follow, and state 0
         * without one after an unfollow.
         */
        void setFollowState(int state, boolean showToast);

        void showManagerList(boolean isAdmin, List<ChatMessageEvent> users);

        void setGiftList(List<Gift> gifts);

        void onUserEnter(ChatMessage chatMessage);

        /**
         * isFirstEnter is true only for the first occupant of a batch. Single arrivals get false.
         */
        void onAudienceChanged(ChatMessage chatMessage, boolean isFirstEnter);

        void onUserExit(ChatMessage chatMessage);

        void onMessageReceived(ChatMessage chatMessage);

        void onGiftReceived(ChatMessage giftMessage);

        void onChatReceived(ChatMessage chatMessage);

        /**
         * UserLiveWatchPresenterImpl calls this 5 s after the last onGiftEffectEnd.
         */
        void hideGiftEffect();

        /**
         * Gets the role the viewer just granted with setManager or removeManager.
         */
        void onAffiliationChanged(Affiliation affiliation);

        /**
         * Gets only changes to the viewer's own role.
         */
        void onUserAffiliationChanged(Affiliation affiliation);

        void onUserOffline(String uid);

        void updateGiftDialog(String giftId, String gid);

        void showPersonalChatList(List<PersonalChat.Message> historyList);

        void updatePersonalChatList(List<PersonalChat.Message> chatHistoryItems);

        void addPersonalChatItem(PersonalChat.Message newHistoryItem);

        void onPersonalChatSelected(PersonalChat.Message personChat);

        void onPersonalChatUpdate(PersonalChat.Message chatHistoryItem);

        void dismissBottomList();

        void showToast(int msg);

        void showToastMessage(String msg);
    }

    interface UserLiveWatchPresenter {
        void start();

        /**
         * Leaves the current room and records the new anchor. The room is entered again only
         * through loadHouseInfo.
         */
        void switchRoom(String anchorId);

        void loadUserInfo();

        void loadHouseInfo();

        void onRunningChanged();

        void loadList(Affiliation affiliation);

        void onGiftEffectEnd();

        void openPersonalChat(PersonalChat.Message personChat, ChatUser selectedUser);

        void followUser(String uid);

        void unfollowUser(String uid);

        void openAnchorPage();

        void clearChatUnread();

        void sendMessage(String text);

        void sendGift(String gid, Gift gift, boolean isFree);

        void shareSuccess(Object media);

        /**
         * The string is used as both uid and nick of the member the role is granted to.
         */
        void banUser(String nick);

        void unbanUser(String nick);

        void setManager(ChatUser user);

        void removeManager(ChatUser user);

        void kickUser(ChatUser user);

        void selectContact(ChatUser user);

        void sendPersonalMessage(ChatUser to, String text);

        void release();
    }
}
