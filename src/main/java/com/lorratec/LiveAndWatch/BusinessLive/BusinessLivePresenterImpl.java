/*
 * Adapts the anchor's live presenter to the shop owner's screen. The constructor wraps the shop
 * view in ShopView, so each call the inherited presenter makes on its view becomes a
 * BusinessLiveChatListener call. In the other direction, the shop-named presenter methods forward
 * to the inherited ones. start, endLive, onShareSuccess and release are not declared here, so
 * BusinessLivePresenter's versions are met by the same-signature methods inherited from
 * UserLivePresenter.
 */
package com.lorratec.LiveAndWatch.BusinessLive;

import android.content.Context;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.LiveAndWatch.UserLive.UserLiveContract;
import com.lorratec.LiveAndWatch.UserLive.UserLivePresenter;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.http.Request;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.User;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A shop owner's live, done as the anchor's (UserLivePresenter) with the owner's shop: the ui shop
 * screen makes the same calls (/anchor/start_live with shop_id, the room, /anchor/end_live).
 */
public class BusinessLivePresenterImpl extends UserLivePresenter implements BusinessLiveView.BusinessLivePresenter {

    public BusinessLivePresenterImpl(Context context, User user, BusinessLiveView.BusinessLiveChatListener view, Request apiClient) {
        super(context, user, new ShopView(view), apiClient);
    }

    @Override
    public void enterRoom(String cdn) {
        // The room is the user's own shop: the push cdn goes with user.getShop_id().
        startLive(cdn, user.getShop_id());
    }

    @Override
    public void loadAffiliationList(Affiliation affiliation) {
        // Outside the room the request is ignored and the view gets no list.
        if (inRoom()) {
            super.loadAffiliationList(affiliation);
        }
    }

    @Override
    public void setAdmin(ChatUser occupant) {
        // setAdmin runs the superclass's first option and changeAffiliation its second.
        handleFirstOption(occupant);
    }

    @Override
    public void changeAffiliation(ChatUser occupant) {
        handleSecondOption(occupant);
    }

    @Override
    public void removeAffiliation(ChatUser occupant) {
        removeMember(occupant);
    }

    @Override
    public void receivePersonalMessage(PersonalChat.Message message, ChatUser occupant) {
        receivePrivateMessage(message, occupant);
    }

    @Override
    public void loadPersonalChats() {
        loadRecentChats();
    }

    @Override
    public void openPersonalChat(ChatUser occupant) {
        loadConversation(occupant);
    }

    @Override
    public void sendPersonalMessage(ChatUser receiver, String body) {
        sendPrivateMessage(receiver, body);
    }

    /** The shop screen's names for what the anchor's presenter shows. */
    private static class ShopView implements UserLiveContract.UserLiveContractView {
        private final BusinessLiveView.BusinessLiveChatListener view;

        ShopView(BusinessLiveView.BusinessLiveChatListener view) {
            this.view = view;
        }

        public void setPresenter(UserLiveContract.UserLiveContractPresenter presenter) {
            // The cast holds only when the presenter passed in is a BusinessLivePresenter, as this
            // class is.
            view.onPresenterAttached((BusinessLiveView.BusinessLivePresenter) presenter);
        }

        public void showCountDown(String text) {
            view.showCountDown(text);
        }

        public void showWaitDialog() {
            // The anchor's wait dialog is shown on the shop screen as the countdown finishing.
            view.onCountDownFinished();
        }

        public void startTimer() {
            // Listeners are bound here, once the timer starts, rather than during setup.
            view.startTimer();
            view.bindListeners();
        }

        public void updateHouseInfo(HouseInfo houseInfo) {
            view.updateRoomInfo(houseInfo);
        }

        public void setShareInfo(String shareLink, String shareImageUrl) {
            // The shop view takes the image first and the link second, so the two are swapped
            // here.
            view.setShareInfo(shareImageUrl, shareLink);
        }

        public void setGiftList(List<Gift> list) {
            view.setGifts(list);
        }

        public void onSelfPresence(ChatMessage message) {
            // The anchor's own presence is shown as an ordinary chat message.
            view.onChatMessage(message);
        }

        public void onAudienceJoined(ChatMessage data, boolean hasHistory) {
            view.onAudienceJoined(data, hasHistory);
        }

        public void onAudienceLeft(ChatMessage data) {
            // Only the leaving user's uid reaches the shop view, through the same call used for a
            // removal.
            view.onAudienceRemoved(data.getUser().getUid());
        }

        public void onChatMessage(ChatMessage data) {
            view.onCommentReceived(data);
        }

        public void onGiftMessage(ChatMessage data) {
            view.onGiftReceived(data);
        }

        public void onRoleChanged(Affiliation role) {
            view.onAffiliationChanged(role);
        }

        public void onAudienceRemoved(String userId) {
            view.onAudienceRemoved(userId);
        }

        public void onNoticeMessage(ChatMessage data) {
            // Notices and chat both land in the shop's comment list.
            view.onCommentReceived(data);
        }

        public void showManagerList(boolean showAdmin, List<ChatMessageEvent> list) {
            view.onManagerListLoaded(showAdmin, list);
        }

        public void showRecentChats(List<PersonalChat.Message> list) {
            // Recent chats load as history, while a conversation's messages load as an append.
            view.onPersonalChatHistory(list);
        }

        public void showChatHistory(List<PersonalChat.Message> list) {
            view.onPersonalChatAppend(list);
        }

        public void onPrivateMessageSent(PersonalChat.Message chatMessage) {
            view.onPersonalChatSent(chatMessage);
        }

        public void onPrivateMessageReceived(PersonalChat.Message chatMessage) {
            // The names cross here: a received message goes to onPersonalChatMessage and an
            // appended one to onPersonalChatReceived. Keep this mapping when changing either side.
            view.onPersonalChatMessage(chatMessage);
        }

        public void appendPrivateMessage(PersonalChat.Message chatMessage) {
            view.onPersonalChatReceived(chatMessage);
        }

        public void dismissBottomList() {
            view.dismissBottomList();
        }

        public void showToast(int resId) {
            view.showToastRes(resId);
        }

        public void showToast(String data) {
            view.showToast(data);
        }

        public void onLiveEnded(EndLiveAfterInfo endLiveAfterInfo) {
            view.onLiveEnded(endLiveAfterInfo);
        }
    }
}
