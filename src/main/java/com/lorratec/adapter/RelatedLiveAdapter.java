/*
 * Fills a RecyclerView with related live rooms, each cell showing a cover image, the anchor
 * nickname and an optional title. Cells are square, with their size worked out from the screen
 * width when each holder is created. Callers append data with addData or empty the list with
 * removeData, and both redraw the view.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.RelatedLive;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关直播间
 */
public class RelatedLiveAdapter extends
		RecyclerView.Adapter<RelatedLiveAdapter.ViewHolder> {
	private Context mContext;
	private List<RelatedLive> mRelatedLiveData;
	private RelativeLayout.LayoutParams mRelateLiveParams;
	private int mScreenWidth;

	public RelatedLiveAdapter(Context context) {
		mContext = context;
		mRelatedLiveData = new ArrayList<>();
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_related_live, null);
		// __条目宽度=(屏幕宽度-4)/列数
		int itemW = (mScreenWidth - 4) / 2;
		// __正方形,宽高都是条目宽度
		mRelateLiveParams = new RelativeLayout.LayoutParams(itemW, itemW);
		v.setLayoutParams(mRelateLiveParams);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		RelatedLive relatedLive = mRelatedLiveData.get(position);
		viewHolder.mTvAnchorNick.setText(relatedLive.getNick());
		// __如果直播间标题为空,该tab不可见
		String tvAnchorLiveTitle = relatedLive.getTitle();
		if (!TextUtils.isEmpty(tvAnchorLiveTitle)) {// __直播间标题不为空
			// The title is set to visible as well as hidden because a recycled holder may still be
			// hidden from an earlier item.
			viewHolder.mtvAnchorLiveTitle.setVisibility(View.VISIBLE);
			viewHolder.mtvAnchorLiveTitle.setText(relatedLive.getTitle());
		} else {// __直播间标题为空,隐藏
			viewHolder.mtvAnchorLiveTitle.setVisibility(View.GONE);
		}
		ImageUtils.getImageLoader().displayImage(relatedLive.getImage_url(),
				viewHolder.mIvAnchorLiveCover);
	}

	@Override
	public int getItemCount() {
		return mRelatedLiveData.size();
	}

	public void addData(List<RelatedLive> relatedLives) {
		if (mRelatedLiveData == null) {
			mRelatedLiveData = new ArrayList<>();
		}
		// Null or empty input adds nothing and logs an error, but the view is still notified.
		if (relatedLives != null && !relatedLives.isEmpty()) {
			mRelatedLiveData.addAll(relatedLives);
		} else {
			LogUtils.e("RelatedLiveAdapter",
					"add data failed!");
		}
		notifyDataSetChanged();
	}
	/**
	 * This replaces the list with an empty one and notifies the view.
	 */
	public void removeData() {
		mRelatedLiveData = new ArrayList<>();
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mIvAnchorLiveCover;
		TextView mTvAnchorNick;
		TextView mtvAnchorLiveTitle;

		public ViewHolder(View itemView) {
			super(itemView);
			mIvAnchorLiveCover = (ImageView) itemView
					.findViewById(R.id.iv_anchor_live_cover);
			mTvAnchorNick = (TextView) itemView.findViewById(R.id.tv_anchor_nick);
			mtvAnchorLiveTitle = (TextView) itemView.findViewById(R.id.tv_anchor_live_title);
		}
	}
}
