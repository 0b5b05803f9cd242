/*
 * Shows a ranking of users. The first three rows get medal drawables in place of a number, and the
 * rest show position+1. Every row shows a sex icon, nick, signature, coin total and avatar. The
 * adapter registers itself as its own item-click listener in the constructor, and each bind calls
 * setOnclick on the row view. OnItemClick picks a user, then shows a toast if it is the current
 * user and opens that user's center otherwise.
 */
package com.lorratec.recycleradapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.RankHolder;
import com.lorratec.model.User;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener{
	private static final int RANK_TOP = 10;
	private static final int RANK_ITEM = 20;
	public RankAdapter(List<User> datas){
		super(datas);
		setOnItemClickListener(this);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RankHolder rankHolder = (RankHolder) holder;
		User user = mDatas.get(position);
		// 判断性别
		if ("1".equals(user.getSex())){
			rankHolder.mSexIv.setImageResource(R.drawable.sex_man_1);
		}else{
			rankHolder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}
		if (position==0) {
			// Bounds must be set before setCompoundDrawables, which draws with the drawable's own
			// bounds; here they come from its minimum size.
			Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			rankHolder.mSortTv.setCompoundDrawables(drawable, null,null, null);
			rankHolder.mSortTv.setText("");
		}else if(position==1){
			Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			rankHolder.mSortTv.setCompoundDrawables(drawable, null,null, null);
			rankHolder.mSortTv.setText("");
		}else if (position==2){
			Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			rankHolder.mSortTv.setCompoundDrawables(drawable, null,null, null);
			rankHolder.mSortTv.setText("");
		}else{
			// Rows past the top three clear the drawable so a recycled medal row does not keep its
			// icon; position 3 shows "4".
			rankHolder.mSortTv.setCompoundDrawables(null, null, null, null);
			rankHolder.mSortTv.setText(""+(position+1));
		}
		rankHolder.nickTv.setText(user.getNick());
		rankHolder.mSignTv.setText(user.getSignature());
		rankHolder.ll_money.setVisibility(View.VISIBLE);
		// Cuts at the last dot, so "1234.56" shows "1234"; a dot at index 0, or no dot, shows the
		// value as it is.
		if(user.getCoin().lastIndexOf(".")>0){
			rankHolder.tv_money.setText(user.getCoin().substring(0, user.getCoin().lastIndexOf(".")));
		}else{
			rankHolder.tv_money.setText(user.getCoin());
		}
		ImageLoader.getInstance().displayImage(user.getHead_image_url(), rankHolder.iconCiv);
		setOnclick(holder.itemView, position);
	}

	@Override
	public int getItemCount() {
		return getRankSize();
	}
	private int getRankSize(){
		// Counts zero when no list was given, so a null list shows no rows.
		return (mDatas!=null)?mDatas.size():0;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_rank_item,parent,false);
		RankHolder rankHodler = new RankHolder(view);
		return rankHodler;
	}
	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets RANK_TOP; all others get RANK_ITEM.
		return (position==0)?RANK_TOP:RANK_ITEM;
	}
	@Override
	public void OnItemClick(View view, int position) {
		User user = new User();
		// Clicks on the three top icon views pick list entries 1, 0 and 2 by view id, whatever
		// position is passed. Any other view uses that position.
		switch (view.getId()) {
			case R.id.rank_top_second_icon:
				user = mDatas.get(1);
				break;
			case R.id.rank_top_first_icon:
				user = mDatas.get(0);
				break;
			case R.id.rank_top_third_icon:
				user = mDatas.get(2);
				break;
			default:user = mDatas.get(position);
				break;
		}
		if (Controller.getInstance(view.getContext()).isMySelf(user.getUid())){
			Toast.makeText(view.getContext(), "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
		}else{
			AnotherUserCenterActivity.actives(view.getContext(), user);
		}
	}
}
