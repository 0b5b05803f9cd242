/*
 * Shows recommended users as avatar, nick and sex icon, in cells a quarter of the parent's width.
 * Binding makes the header title view visible, so setHeaderTitleView must be called before the
 * first bind. A click reads the position stored on the view under R.id.item_click. It then opens
 * that user's center with the context saved when holders were made.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.RecommendAnchorItemHolder;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.view.HeaderTitleView;

import java.util.List;

public class RecommendAnchorItemAdapter extends BaseRecyclerAdapter<User, RecommendAnchorItemHolder> {
	HeaderTitleView title;
	private Context context;
	public RecommendAnchorItemAdapter(List<User> datas) {
		super(datas);
	}
	public void setHeaderTitleView(HeaderTitleView title){
		this.title = title;
	}
	@Override
	public void onBindViewHolder(RecommendAnchorItemHolder holder, int position) {
		setOnclick(holder.itemView,position);
		User user = mDatas.get(position);
		String nick = user.getNick();
		String head_image_url = user.getHead_image_url();
		// 图片
		ImageUtils.getImageLoader().displayImage(head_image_url, holder.mCircleImageView,ImageUtils.getAvatarOptions());
		holder.mNickTv.setText(nick);
		String sex = user.getSex();
		if ("1".equals(sex)){
			holder.mIvSex.setImageResource(R.drawable.sex_man_1);
		}else{
			holder.mIvSex.setImageResource(R.drawable.sex_women_1);
		}
		title.setVisibility(View.VISIBLE);
	}

	@Override
	public RecommendAnchorItemHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Saved for onClick, which has no parent to take a context from.
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.item_anchor_recommend, parent, false);
		// Width is read each time a holder is made, so a 1080 px parent gives 270 px cells; height
		// matches the parent.
		int parentWidth = parent.getWidth();
		int width = parentWidth/4;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		return new RecommendAnchorItemHolder(view);
	}

	@Override
	public int getItemCount() {
		return (mDatas==null)?0:mDatas.size();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int position = (Integer) v.getTag(R.id.item_click);
		User user = mDatas.get(position);
		AnotherUserCenterActivity.actives(context,user);
	}
}
