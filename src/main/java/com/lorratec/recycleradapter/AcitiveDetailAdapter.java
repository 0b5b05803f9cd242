/*
 * Pages through the videos of one activity, twelve at a time, and shows each with its like count,
 * title, nick, avatar and cover. The full constructor shows the wait dialog and starts the first
 * fetch, and the callback hides the dialog and merges the results: page 0 replaces the list and
 * later pages append to it. Subclasses supply refreshFinish and loadFinish, which the callback
 * calls to end a refresh or a load-more. A sort radio change resets to page 0 and fetches again. A
 * tap opens the live-watch screen for a user who is live, or the playback screen otherwise.
 */
package com.lorratec.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.holder.ActiveDetailHolder;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.LiveVideoResultList;
import com.lorratec.model.ActiveInfo;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BaseActivity;
import com.lorratec.model.LiveList;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AcitiveDetailAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Page size sent with every list request.
	 */
	private static final int offset = 12;
	private static final int type_top = -1;
	private static final int type_list = 1;
	/**
	 * Zero-based page number. It is raised before a load-more and lowered again if that request
	 * fails.
	 */
	private int pageIndex;
	/**
	 * Sort code sent to the server: onCheckedChanged sets 1 for newest and 5 for hot.
	 */
	private int curSort = 1;
	private int desc = 1;
	/**
	 * Set by each successful response: true when the page had rows and false when it came back
	 * empty. Onload checks it before fetching.
	 */
	private boolean hasMoreData;
	/**
	 *活动视频数据
	 */
	private List<User> mActiveVideoList = new ArrayList<>();
	private ActiveInfo info;
	private RadioGroup.OnCheckedChangeListener listener;
	
	private BaseActivity mActivity;

	/**
	 * Only fills the base class list. Rows read mActiveVideoList, and mActivity and info stay
	 * unset, yet getActiveVideoList, onRefresh and Onload dereference both.
	 */
	public AcitiveDetailAdapter(List<User> datas) {
		super(datas);
	}

	public AcitiveDetailAdapter(BaseActivity activity, ActiveInfo info){
		this.info = info;
		this.mActivity = activity;
		// 加载中...
		activity.showWaitDialog();
		getActiveVideoList();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Tags the row with its position so onClick can look up the user.
		setOnclick(holder.itemView, position);
		User item = mActiveVideoList.get(position);
		ActiveDetailHolder mHolder = (ActiveDetailHolder) holder;
		if(item!=null){
			mHolder.mLikeNum.setText(item.getUp_count());//点赞数量
			mHolder.mTitleTv.setText(item.getTitle());//视频标题
			mHolder.mUserNickTv.setText(item.getNick());
			ImageLoader.getInstance().displayImage(item.getHead_image_url(), mHolder.mUserHeadImg, ImageUtils.getAvatarOptions());
			ImageLoader.getInstance().displayImage(item.getImage_url(), mHolder.mVideoImg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Reads the position that setOnclick stored at bind time; super.onClick has already
		// forwarded it to any item listener.
		int pos = (int) v.getTag(R.id.item_click);
		final User user = mActiveVideoList.get(pos);
		// A live user is wrapped in a LiveList carrying uid, cover and stream URL for the
		// live-watch screen. Any other user is passed to playback as is.
		if (user.isLive()) {
			LiveList live = new LiveList();
			live.setUid(user.getUid());
			live.setImage_url(user.getImage_url());
			live.setVideo_url(user.getVideo_url());
			UserMobileLiveWatchActivity.active(mActivity, live);
		} else {
			PlayVideoActivity.actives(mActivity, user);
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated without a parent, so the layout's root layout params are not applied.
		View view = View.inflate(parent.getContext(), R.layout.live_video_view2, null);
		ActiveDetailHolder holder = new ActiveDetailHolder(view);
		return holder;
	}

	@Override public int getItemCount() {
		return mActiveVideoList == null ? 0 : mActiveVideoList.size();
	}

	/** 刷新 */
	public void onRefresh() {
		// Going back to page 0 makes the callback clear the list and replace it.
		pageIndex = 0;
		getActiveVideoList();
	}

	/** 加载更多 */
	public void Onload() {
		// Example: if page 0 returned rows, hasMoreData is true, so this requests page 1 and the
		// callback appends it. Once a page comes back empty, the next call only ends the load and
		// shows the no-more-data toast.
		if (hasMoreData) {
			pageIndex++;
			getActiveVideoList();
		}
		else {
			// 刷新、加载结束
			loadFinish();
			ToastUtil.showToast(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT);
		}
	}
	/** 结束刷新、加载 */
	public abstract void loadFinish();
	public abstract void refreshFinish();
	/**
	 * 获取直播视频列表
	 */
	protected void getActiveVideoList() {
		// The page size and page number go in with the current sort and direction and this
		// activity's id. The other empty strings and zeros are fixed arguments.
		mActivity.mRequest.loadVideoList(offset,pageIndex,curSort,desc,"",info.activity_id,0,0,"",new ResultCallback<LiveVideoResultList>() {

			@Override public void onCallback(LiveVideoResultList result) {
				mActivity.hideWaitDialog();
				if (result.isSuccess()) {
					// 是否有数据
					if (result.isEmpty()) {
						// 加载结束
						hasMoreData = false;
						// Only an empty first page clears the list; an empty later page keeps the
						// rows already loaded.
						if (pageIndex == 0) {
							mActiveVideoList.clear();
							notifyDataSetChanged();
						}
						// 刷新结束
						refreshFinish();
						// 加载结束
						loadFinish();
						ToastUtil.showToast(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT);
					}
					else {
						hasMoreData = true;
						ArrayList<User> result_data = result.getResult_data();
						if (pageIndex > 0) {
							hasMoreData = true;
							mActiveVideoList.addAll(result_data);
							// 加载结束
							loadFinish();
						}
						else {
							mActiveVideoList.clear();
							mActiveVideoList.addAll(result_data);
							// 刷新结束
							refreshFinish();
						}
						notifyDataSetChanged();
					}
				}
				else {
					ToastUtil.showToast(mActivity, result.getMsg(mActivity), Toast.LENGTH_LONG);
					// Rolling back the page number means the next load-more asks for the same page
					// again.
					if (pageIndex > 0) {
						pageIndex--;
					}
					// 刷新结束
					refreshFinish();
					// 加载结束
					loadFinish();
				}
			}
		});
	}

	@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 热门
		switch(checkedId){
		// Both sort choices reset to page 0, so the fetch below replaces the list rather than
		// appending.
		case R.id.rb_video_sort_hot:
			pageIndex = 0;
			curSort = 5;
			desc = 1;
			break;
		case R.id.rb_video_sort_new:
			pageIndex = 0;
			curSort = 1;
			desc = 1;
			break;
		}
		LogUtils.e("aa",curSort+"::"+pageIndex);
		mActivity.showWaitDialog();
		getActiveVideoList();
		// Passes the change on to the extra listener when one is set.
		if(listener!=null){
			listener.onCheckedChanged(group, checkedId);
		}
	}
}
