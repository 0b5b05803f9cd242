/*
 * Lists Fans with avatar and nick and keeps at most one of them marked as selected. onChangeData
 * flags the new item, clears the previous one and redraws only those two rows. The selection is
 * held both in each Fans object's flag and in mSelectedPosition, which is -1 before any choice.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.holder.BaseViewHolder;
import com.lorratec.model.Fans;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InviteAnchorAdapter extends BaseRecyclerAdapter<Fans, InviteAnchorAdapter.InviteAnchorHolder> {
    private Context mContext;
    private List<Fans> mDatas;
    /**
     * Index of the currently selected fan, or -1 when none is selected.
     */
    private int mSelectedPosition = -1;

    public InviteAnchorAdapter(Context mContext) {
        this.mContext = mContext;
        mDatas = new ArrayList<>();
    }

    public void setData(List<Fans> datas) {
        // Swaps the list without notifying, so the rows change only on a later refresh.
        mDatas = datas;
    }

    @Override
    public void onBindViewHolder(InviteAnchorHolder holder, int position) {

        // Tapping the row layout reports this position.
        setOnclick(holder.rlItem, position);
        InviteAnchorHolder inviteHolder = holder;
        Fans fans = mDatas.get(position);
        boolean b = fans.isSelected();
        if (b) {
            inviteHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            inviteHolder.ivSelected.setVisibility(View.GONE);
        }
        ImageUtils.getImageLoader().displayImage(fans.getHead_image_url(), inviteHolder.civUserIcon);
        inviteHolder.tvUserNick.setText(fans.getNick());
    }

    @Override
    public InviteAnchorHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_invite_anchor, null);
        InviteAnchorHolder holder = new InviteAnchorHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void onChangeData(int postion) {
        // Repeating the current position does nothing; e.g. selecting 2 and then 5 sets 5, clears
        // 2 and stores 5.
        if (mSelectedPosition != postion) {
            mDatas.get(postion).setSelected(true);
            notifyItemChanged(postion);
            if(mSelectedPosition!=-1){
                mDatas.get(mSelectedPosition).setSelected(false);
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = postion;
        }
    }

    /**
     * Looks up the row views once per holder.
     */
    public class InviteAnchorHolder extends BaseViewHolder {
        RelativeLayout rlItem;
        CircleImageView civUserIcon;
        TextView tvUserNick;
        ImageView ivSelected;

        public InviteAnchorHolder(View v) {
            super(v);
            rlItem = (RelativeLayout) v.findViewById(R.id.ll_invite_anchor);
            civUserIcon = (CircleImageView) v.findViewById(R.id.civ_user_icon);
            tvUserNick = (TextView) v.findViewById(R.id.tv_user_nick);
            ivSelected = (ImageView) v.findViewById(R.id.iv_select_user);
        }
    }
}
