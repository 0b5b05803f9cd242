/*
 * Shows a shop's videos with shop name, title, click count, formatted add time and address. It
 * reads from its own user list, not the base class's list. The constructor registers the adapter
 * as its own item click listener, so a tap goes through the base class's tag lookup into
 * OnItemClick. OnItemClick copies shop and video fields into a LiveList and opens
 * VideoWatchActivity.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.BeenVideoHolder;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.DateUtil;
import com.lorratec.ui.VideoWatchActivity;

import java.util.List;

public class BeenVideoAdapter extends BaseRecyclerAdapter<String,RecyclerView.ViewHolder> implements MyOnItemClickListener {
	private Context mContext;
	 
	private List<User> mDatas;

	public BeenVideoAdapter(List<User> datas, Context mContext) {
		this.mContext = mContext;
		mDatas = datas;
		// Self-registration sends base class clicks to OnItemClick in this class.
		setOnItemClickListener(this);
	}
	/**
	 * Appends into the list object passed to the constructor, so the caller's list grows too; this
	 * method makes no notify call.
	 */
	public void addData(List<User> list){
		mDatas.addAll(list);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BeenVideoHolder mHolder=(BeenVideoHolder)holder;
		setOnclick(mHolder.itemView, position);
		// The long-click tag is set, but no long-click listener is registered here, so onLongClick
		// returns false unless one is set from outside.
		setOnLongClick(mHolder.itemView, position);
		User user=mDatas.get(position);
		mHolder.shopName.setText(user.getName());
		mHolder.beenTitle.setText(user.getTitle());
		mHolder.pCount.setText(mDatas.get(position).getClick_num());
		// add_time must be a numeric string, since Long.parseLong throws NumberFormatException on
		// null or non-digits.
		mHolder.beenTime.setText(DateUtil.getDateString(Long.parseLong(mDatas.get(position).getAdd_time())));
		mHolder.beenAddress.setText(user.getAddress());
	}

	@Override public int getItemCount() {
		return mDatas.size();
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_been_video, parent, false);
		BeenVideoHolder holder = new BeenVideoHolder(view);
		return holder;
	}

	/**
	 * The position is the one setOnclick tagged at bind time. It indexes this class's own user
	 * list.
	 */
	@Override public void OnItemClick(View view, int position) {
		LiveList liveList =new LiveList();
		User user=mDatas.get(position);
		liveList.setShop_id(user.getShop_id());
		liveList.setShop_name(user.getName());
		liveList.setVideo_url(user.getVideo_url());
		liveList.setImage_url(user.getImage_url());
		liveList.setVid(user.getVid());
		VideoWatchActivity.actives(mContext,liveList);
	}
}
