/*
 * Shows an endless, auto-advancing carousel of ad images with a row of indicator dots. setChild
 * builds one ImageView per User and gives the ViewPager Integer.MAX_VALUE virtual pages, starting
 * in the middle so the user can swipe either way; each page index is reduced modulo the image
 * count. A weak-referenced Handler advances one page every two seconds. Dragging, hiding or
 * detaching stops it, and idle, page selection or becoming visible restart it. A tap on an image
 * opens a web page, a user center, a video or a live stream, depending on the User's ad_type.
 */
package com.lorratec.autoviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.ForumActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private IndicatorLayout indicator;
	private ImageAdapter imageAdapter;
	/**
	 * Holds the view only weakly so that pending delayed messages don't keep a detached view
	 * alive.
	 */
	private ImageHandler handler = new ImageHandler(new WeakReference<AutoViewPager>(this));
	private boolean isfirst = true;
	List<ImageView> mViewList = new ArrayList<ImageView>();

	public AutoViewPager(Context context) {
		super(context);
		init();
	}

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		View view = inflate(getContext(), R.layout.layout_auto_viewpager, this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		indicator = (IndicatorLayout) view.findViewById(R.id.indicator_layout);
		isfirst = true;

	}

	/**
	 * A virtual page index, not an image index. -1 means no position yet, so the first setChild
	 * picks the middle and later calls keep the current spot.
	 */
	private int currentItem = -1;
	private List<User> imgs = new ArrayList<User>();
	/**
	 * The image count; auto-scroll runs only when it is above 1.
	 */
	private int size;

	public void setChild(List<User> imgs) {

		// Null or empty input keeps the previous images and carousel as they are.
		if (null == imgs || imgs.size() == 0) {
			return;
		}
		this.imgs = imgs;
		size = imgs.size();
		// Old ImageViews are pulled out of their parent before the list is cleared, so the pager
		// keeps none of the previous images.
		for (ImageView old : mViewList) {
			if (old.getParent() != null) {
				((ViewGroup) old.getParent()).removeView(old);
			}
		}
		mViewList.clear();
		for (User user : this.imgs) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(user.getAd_image_url(), view);
			mViewList.add(view);
		}
		indicator.setLength(imgs.size());
		// 从中间位置开始,便于左右无限循环
		if (currentItem < 0) {
			// Integer.MAX_VALUE / 2 is 1073741823. With 3 images, 1073741823 % 3 is 0, so the
			// carousel opens on the first image with about a billion pages on each side.
			currentItem = (Integer.MAX_VALUE / 2);
		}
		if (imageAdapter == null) {
			// The adapter holds mViewList itself, so later setChild calls that refill this list
			// only need notifyDataSetChanged.
			imageAdapter = new ImageAdapter(mViewList);
			viewPager.setAdapter(imageAdapter);
			viewPager.setOnPageChangeListener(this);
		} else {
			imageAdapter.notifyDataSetChanged();
		}
		LogUtils.e("xx", "setchild" + toString());
		startAutoScroll();
		// Takes the virtual index; IndicatorLayout reduces it modulo its dot count.
		indicator.setCurrentItem(currentItem);
		viewPager.setCurrentItem(currentItem);
		lastItem = currentItem;
	}

	public void startAutoScroll() {
		// Clears any queued tick first, so repeated calls never leave more than one pending
		// message.
		stopAutoScroll();
		if (size > 1) {
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}

	public void stopAutoScroll() {
		handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}

	private static class ImageHandler extends Handler {

		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final long MSG_DELAY = 2000;

		private WeakReference<AutoViewPager> weakReference;

		protected ImageHandler(WeakReference<AutoViewPager> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoViewPager autoViewPager = weakReference.get();
			if (autoViewPager == null) {
				return;
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Moves to the next virtual page. ViewPager then reports onPageSelected, and its
				// startAutoScroll queues the following tick, which keeps the loop running.
				autoViewPager.currentItem++;
				autoViewPager.viewPager.setCurrentItem(autoViewPager.currentItem);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Pauses while the user drags the pager, so a tick doesn't jump the page mid-gesture.
		case ViewPager.SCROLL_STATE_DRAGGING: // 1;
			stopAutoScroll();
			break;
		case ViewPager.SCROLL_STATE_IDLE: // 0;
			startAutoScroll();
			break;
		default:
			break;
		}

	}

	private int lastItem;

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentItem in step with swipes, so the next tick continues from the page the user
		// chose.
		currentItem = position;
		indicator.setCurrentItem(currentItem);
		startAutoScroll();
	}

	private class ImageAdapter extends PagerAdapter implements View.OnClickListener {

		private List<ImageView> viewlist;

		public ImageAdapter(List<ImageView> viewlist) {
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			// A single image gets a count of 1, so it neither swipes nor loops; more than one
			// image gets Integer.MAX_VALUE virtual pages; null gives none.
			return viewlist != null ? (viewlist.size() > 1 ? Integer.MAX_VALUE : 1) : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so new images appear in
			// place.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Maps a virtual page to an image: with 3 images, page 1073741825 gives 1073741825 % 3
			// = 2, the third image. The negative check keeps the result in range for a negative
			// page.
			position %= viewlist.size();
			if (position < 0) {
				position += viewlist.size();
			}
			ImageView view = viewlist.get(position);
			// One ImageView serves every virtual page that maps to it, so it is taken off its old
			// container before being added to this one.
			ViewParent vp = (ViewParent) view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			view.setOnClickListener(this);
			// The tag stores the image index, which onClick reads back to find the matching User.
			view.setTag(position);
			container.addView(view);
			return view;
		}

		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			listener.onItemClick(view, position);

		}

	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			// The bounds check skips taps whose index no longer fits the current imgs list.
			if (imgs != null && imgs.size() > position) {
				User user = imgs.get(position);
				// ad_type 1 opens ForumActivity with the ad's URL, name and image; 2 opens the
				// user's center; 3 plays a video; 4 watches a live stream; any other value does
				// nothing.
				int ad_type = StringUtils.toInt(user.getAd_type());
				if (ad_type == 1) {// 广告图片
					Intent intent = new Intent(getContext(), ForumActivity.class);
					intent.putExtra("url", user.getAd_url());
					intent.putExtra("title", user.getAd_name());
					intent.putExtra("image_url", user.getAd_image_url());
					getContext().startActivity(intent);
				} else if (ad_type == 2) {// 店铺链接
					String uid = user.getUid();
					// A shop link to the logged-in user's own uid shows a toast instead of opening
					// that user's own center.
					if (Controller.getInstance(getContext()).isMySelf(uid)) {
						Toast.makeText(getContext(), "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
						return;
					}
					AnotherUserCenterActivity.actives(getContext(), user);
				} else if (ad_type == 3) {// Video链接
					LiveList list = new LiveList();
					list.setVideo_url(user.getVideo_url());
					list.setVid(user.getVid());
					list.setShop_name(user.getName());
					list.setIs_shop(user.getIs_shop());
					list.setShop_id(user.getShop_id());
					list.setImage_url(user.getImage_url());
					VideoWatchActivity.actives(getContext(), list);
				} else if (ad_type == 4) {// Live链接
					LiveList list = new LiveList();
					list.setImage_url(user.getImage_url());
					list.setVideo_url(user.getVideo_url());
					list.setShop_id(user.getShop_id());
					list.setUid(user.getUid());
					list.setShop_name(user.getName());
					UserMobileLiveWatchActivity.active(getContext(), list);
				}
			}
		}

	};

	private interface OnItemClickListener {
		void onItemClick(View v, int positon);
	}

}
