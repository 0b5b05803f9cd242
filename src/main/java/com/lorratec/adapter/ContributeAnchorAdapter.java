/*
 * Binds a ranking list of users to RecyclerView rows that ContributeAnchorHolder builds from the
 * activity_rank_item layout. The constructor keeps the list it is given, and addData appends to
 * that same list before refreshing. Each bound row shows the user's coupon value, nickname and
 * avatar, and its rank marker depends only on its position.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.ContributeAnchorHolder;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContributeAnchorAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener{
    private List<User> mList;
    private Context mContext;
    public ContributeAnchorAdapter(Context context, List<User> lists) {
        mContext = context;
        mList = lists;
    }
    /**
     * New users go onto the list passed to the constructor, so the caller's list grows too.
     */
    public void addData(List<User> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    public User getItem(int position) {
        return mList.get(position);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void OnItemClick(View view, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        User info = mList.get(position);
        ContributeAnchorHolder viewHolder = (ContributeAnchorHolder) holder;
        viewHolder.tvRankCurrency.setText(info.getCoupon());
        setOnclick(holder.itemView, position);
        viewHolder.nickTv.setText(info.getNick());
        ImageLoader.getInstance().displayImage(info.getHead_image_url(),viewHolder.iconCiv);
        // These visibilities are reset on every bind because holders are recycled and the branches
        // below change them per position.
        viewHolder.iv_user_rank.setVisibility(View.GONE);
        viewHolder.tv_top_sort.setVisibility(View.VISIBLE);
        viewHolder.ll_money.setVisibility(View.GONE);
        viewHolder.llRank.setVisibility(View.VISIBLE);
        // Position 0 hides the rank block, positions 1 and 2 show the second and third place
        // drawables, and later positions show the position plus one, so position 5 shows 6.
        if (position == 0) {
            viewHolder.llRank.setVisibility(View.GONE);
        } else if(position == 1) {
            Drawable nav_up=holder.itemView.getContext().getResources().getDrawable(R.drawable.rank_two);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            viewHolder.tv_top_sort.setCompoundDrawables(nav_up, null, null, null);
            viewHolder.tv_top_sort.setText("");
        } else if(position == 2) {
            Drawable nav_up=holder.itemView.getContext().getResources().getDrawable(R.drawable.rank_three);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());

            viewHolder.tv_top_sort.setCompoundDrawables(nav_up, null, null, null);
            viewHolder.tv_top_sort.setText("");
        } else {
            // Clears any drawable left over from a recycled second or third place row before
            // showing the number.
            viewHolder.tv_top_sort.setCompoundDrawables(null, null, null, null);
            viewHolder.tv_top_sort.setText((position + 1)+"");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.activity_rank_item, parent, false);
        ContributeAnchorHolder holder = new ContributeAnchorHolder(itemView);
        return holder;
    }
}
