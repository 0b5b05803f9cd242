/*
 * Contract of the shop owner's live room: BusinessLiveChatListener is what the screen must show,
 * and BusinessLivePresenter is what the screen may ask for. In the shown code, the listener is
 * driven through ShopView in BusinessLivePresenterImpl, which renames the anchor presenter's view
 * calls to these.
 */
package com.lorratec.LiveAndWatch.BusinessLive;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/** A shop owner's live room: what BusinessLiveActivity shows and what its presenter does. */
public interface BusinessLiveView {

    /**
     * Every call arrives through ShopView, and several anchor calls can map to one method here;
     * for example, onCommentReceived gets both chat and notice messages.
     */
    interface BusinessLiveChatListener {
        void onPresenterAttached(BusinessLivePresenter presenter);

        void showCountDown(String countText);

        /**
         * Stands in for the anchor's wait dialog.
         */
        void onCountDownFinished();

        void startTimer();

        /**
         * Called together with startTimer, not during setup.
         */
        void bindListeners();

        void setGifts(List<Gift> gifts);

        void updateRoomInfo(HouseInfo houseInfo);

        /**
         * Image url first and link second, the reverse of UserLiveContract.setShareInfo.
         */
        void setShareInfo(String shareImageUrl, String shareLink);

        void onChatMessage(ChatMessage msg);

        void onAudienceJoined(ChatMessage msg, boolean fromHistory);

        void onCommentReceived(ChatMessage msg);

        void onGiftReceived(ChatMessage msg);

        void onAffiliationChanged(Affiliation affiliation);

        void onManagerListLoaded(boolean admin, List<ChatMessageEvent> managers);

        /**
         * Receives a uid from audience-left messages as well as from removals.
         */
        void onAudienceRemoved(String jid);

        void onPersonalChatMessage(PersonalChat.Message message);

        void onPersonalChatHistory(List<PersonalChat.Message> history);

        void onPersonalChatAppend(List<PersonalChat.Message> messages);

        void onPersonalChatReceived(PersonalChat.Message message);

        void onPersonalChatSent(PersonalChat.Message message);

        void dismissBottomList();

        void showToastRes(int resId);

        void showToast(String msg);

        void onLiveEnded(EndLiveAfterInfo stopInfo);
    }

    /**
     * BusinessLivePresenterImpl maps most of these to the anchor presenter; start, endLive,
     * onShareSuccess and release come from its superclass.
     */
    interface BusinessLivePresenter {
        void start();

        /**
         * cdn is the push target; the room is the user's shop.
         */
        void enterRoom(String cdn);

        void endLive();

        void loadAffiliationList(Affiliation affiliation);

        void setAdmin(ChatUser occupant);

        void changeAffiliation(ChatUser occupant);

        void removeAffiliation(ChatUser occupant);

        void receivePersonalMessage(PersonalChat.Message message, ChatUser occupant);

        void loadPersonalChats();

        void openPersonalChat(ChatUser occupant);

        void sendPersonalMessage(ChatUser receiver, String body);

        void onShareSuccess(Object platform);

        void release();
    }
}
