/*
 * Lists room members, admins or muted users, for the manager dialog, showing each member's avatar
 * and nick. The cancel button of each row is registered as a child click, so removal is handled by
 * whoever sets the adapter's child-click listener.
 */
package com.lorratec.LiveAndWatch.View;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.R;
import com.lorratec.chat.ChatMessageEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The admins or muted users of LiveManagerPowerDialog, each with a button that removes them.
 */
public class LiveManagerAdapter extends BaseQuickAdapter<ChatMessageEvent, BaseViewHolder> {

    public LiveManagerAdapter(Context context, boolean showAvatar) {
        super(R.layout.item_manager_power);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatMessageEvent item) {
        // The member shown is the user of the event's message.
        ChatUser user = item.getMessage().getUser();
        ImageLoader.getInstance().displayImage(user.getHeadImageUrl(), holder.<android.widget.ImageView>getView(R.id.ic_avatar));
        holder.setText(R.id.tv_user_nick, user.getNick());
        holder.addOnClickListener(R.id.btn_cancel);
    }
}
