/*
 * Binds one followed or follower user into each list row: the avatar is loaded by ImageLoader from
 * the head image URL, then the nickname, then a second line that depends on whether the user is a
 * shop. Shop users get a shop icon beside the nickname, their address and a visible distance
 * label. Other users get their signature and no distance label. A separate live label shows only
 * when the push flag is "1".
 */
package com.lorratec.User.FollowsAndFans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的关注／粉丝　的Adapter
 */
public class FollowsAndFansAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * Kept to look up the shop drawable and to convert dp to pixels while binding rows.
     */
    private Context context;

    public FollowsAndFansAdapter(Context context) {
        super(R.layout.item_follows_and_fans);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, User user) {
        convertUser(baseViewHolder, user);
    }

    protected void convertUser(BaseViewHolder holder, User user) {
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), (ImageView) holder.getView(
                R.id.civ_follows_and_fans_icon));

        TextView nickTv = (TextView) holder.getView(R.id.tv_follows_and_fans_nick);
        nickTv.setText(user.getNick());
        TextView contentTv = (TextView) holder.getView(R.id.tv_follows_and_fans_content);

        // The flag is compared as the string "1", so null or any other value falls to the non-shop
        // branch.
        if ("1".equals(user.getIs_shop())) {
            nickTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.is_shop),
                    null, null, null);
            nickTv.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 8.0F));
            contentTv.setText(user.getAddress());
            ((TextView) holder.getView(R.id.tv_follows_and_fans_distance)).setText("100m");
            holder.getView(R.id.tv_follows_and_fans_distance).setVisibility(View.VISIBLE);
        } else {
            // Clears the shop icon, since a recycled row may still carry it from an earlier shop
            // user.
            nickTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            contentTv.setText(user.getSignature());
            holder.getView(R.id.tv_follows_and_fans_distance).setVisibility(View.GONE);
        }

        // Both branches set the visibility, because a recycled row keeps whatever state it was
        // last given.
        if ("1".equals(user.getIs_push())) {
            holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_living).setVisibility(View.GONE);
        }
    }

}
