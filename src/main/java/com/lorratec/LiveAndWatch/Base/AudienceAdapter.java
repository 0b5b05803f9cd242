/*
 * Keeps a list of room members keyed by uid and draws each as an avatar from its head image url. A
 * member is added at the front only when its uid is not already listed, and is removed or updated
 * by uid. A uid that is not in the list makes remove and update do nothing.
 */
package com.lorratec.LiveAndWatch.Base;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * The audience strip of the newer live screens: one avatar per member in the room, newest first.
 */
public class AudienceAdapter extends BaseQuickAdapter<ChatUser, BaseViewHolder> {

    public AudienceAdapter() {
        super(R.layout.item_user_head);
    }

    /** A member already shown is not added twice. */
    public void addAudience(ChatUser user) {
        if (indexOf(user.getUid()) < 0) {
            // Inserting at 0 shifts every row, so the whole list is redrawn.
            mData.add(0, user);
            notifyDataSetChanged();
        }
    }

    public void removeAudience(String uid) {
        int i = indexOf(uid);
        if (i >= 0) {
            remove(i);
        }
    }

    public void updateAffiliation(String uid, Affiliation affiliation) {
        int i = indexOf(uid);
        if (i >= 0) {
            // No redraw follows, since convert shows only the avatar and the affiliation does not
            // change it.
            getItem(i).setAffiliation(affiliation);
        }
    }

    private int indexOf(String uid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUid().equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatUser item) {
        ImageLoader.getInstance().displayImage(item.getHeadImageUrl(), holder.<ImageView>getView(R.id.imageview));
    }
}
