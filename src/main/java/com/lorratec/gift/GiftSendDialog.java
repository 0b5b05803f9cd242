package com.lorratec.gift;

import android.app.Activity;

import com.lorratec.http.Request;
import com.lorratec.model.Gift;
import com.lorratec.ui.BaseActivity;

import java.util.List;

/**
 * The gift picker of the newer live screens: the ui screens' picker, which hands the gift picked
 * to onGiftSend.
 */
public class GiftSendDialog extends GiftDialog {
    private List<Gift> gifts;

    public GiftSendDialog(Activity activity, Request request) {
        super((BaseActivity) activity, request);
    }

    @Override
    protected void onSendGift(String gid, Gift gift, boolean isHitCombo) {
        onGiftSend(gid, gift, isHitCombo);
    }

    protected void onGiftSend(String gid, Gift gift, boolean isFree) {
    }

    public void setGiftList(List<Gift> gifts) {
        this.gifts = gifts;
        setData(gifts);
    }

    /** After a gift is sent: the list is shown again from the gifts set. */
    public void update(String giftId, String gid) {
        setData(gifts);
    }
}
