/*
 * Shows anchors as RecyclerView rows and opens playback when a row is tapped. The list comes from
 * setUsers, replaceUsers or addUsers. onCreateViewHolder inflates item_live_video_play into a
 * UserViewHolder, onBindViewHolder fills it, and onItemClick turns the tapped User into a
 * LiveList. A non-empty h_count marks a user as live: binding then shows the viewer count and
 * on-scene icon, and a tap opens the mobile live watch screen. Otherwise the click count is shown
 * and a tap opens video playback.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.f.LiveControlListener;
import com.lorratec.f.UserViewHolder;
import com.lorratec.i.DensityUtil;
import com.lorratec.i.ImageHelper;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表适配器，点击进入直播或视频播放页面
 */
public class FlowAnchorAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements LiveControlListener {
	
	/**
	 * Holds the caller's list object itself, so addUsers appends into that same list. It may be
	 * null after setUsers(null), and getItemCount then reports 0.
	 */
	private List<User> users = new ArrayList<>();
	
	private Context context;
	
	private final DisplayImageOptions imageOptions;

	public FlowAnchorAdapter(Context context) {
		this.context = context;
		setOnItemClickListener(this);
		// Built once and reused for every cover image, with exact scaling and RGB_565 bitmaps,
		// which take two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.c(R.drawable.ic_video_nor)
				.d(R.drawable.ic_video_nor)
				.imageScaleType(ImageScaleType.EXACTLY)
				.b(false)
				.d(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so an attached RecyclerView keeps showing the
	 * old rows until something notifies it.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}
	
	public void replaceUsers(List<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final User user = users.get(position);
		// The cast holds because onCreateViewHolder creates only UserViewHolder instances.
		UserViewHolder viewHolder = (UserViewHolder) holder;
		bindItemClick(viewHolder.itemView, position);
		ImageLoader.getInstance().displayImage(user.getHead_image_url(), viewHolder.headImage, ImageHelper.getHeadImageOptions());
		
		viewHolder.nickText.setText(user.getNick());
		// An empty or null address falls back to fixed placeholder text.
		String address = TextUtils.isEmpty(user.getAddress()) ? "火星" : user.getAddress();
		viewHolder.addressText.setText(address);
		
		// Uses the same live test as onItemClick, so the count and icon shown match the screen a
		// tap will open.
		if (!TextUtils.isEmpty(user.getH_count())) {
			viewHolder.countText.setText(user.getH_count());
			viewHolder.countLabel.setText("观看");
			viewHolder.statusIcon.setImageResource(R.drawable.on_scene);
		} else {
			viewHolder.countText.setText(user.getClick_num());
			viewHolder.countLabel.setText("看过");
			viewHolder.statusIcon.setImageResource(R.drawable.have_been);
		}
		
		// All five extra views are hidden on every bind, leaving only the title, nick, address,
		// count and images visible.
		viewHolder.firstExtraView.setVisibility(View.GONE);
		viewHolder.secondExtraView.setVisibility(View.GONE);
		viewHolder.fourthExtraView.setVisibility(View.GONE);
		viewHolder.fifthExtraView.setVisibility(View.GONE);
		viewHolder.thirdExtraView.setVisibility(View.GONE);
		viewHolder.titleText.setText(user.getTitle());
		viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_676767));//#676767
		viewHolder.titleText.setTextSize(DensityUtil.getTextSize(context, 4));
		ImageLoader.getInstance().displayImage(user.getImage_url(), viewHolder.coverImage, imageOptions);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		setOnItemClickListener(this);
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_live_video_play, parent, false);
		return new UserViewHolder(itemView);
	}
	
	@Override
	public int getItemCount() {
		return users == null ? 0 : users.size();
	}
	
	//添加数据--主播列表
	public void addUsers(List<User> users) {
		this.users.addAll(users);
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View view, int position) {
		User user = users.get(position);
		LiveList anchor = new LiveList();
		anchor.setImage_url(user.getImage_url());
		anchor.setVideo_url(user.getVideo_url());
		anchor.setShop_id(user.getShop_id());
		anchor.setShop_name(user.getName());
		anchor.setVid(user.getVid());
		anchor.setUid(user.getUid());

		if (!TextUtils.isEmpty(user.getH_count())) {
			UserMobileLiveWatchActivity.start(context, anchor);
		} else {
			VideoWatchActivity.start(context, anchor);
		}
	}
}
