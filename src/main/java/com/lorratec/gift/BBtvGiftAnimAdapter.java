/*
 * Shows incoming gift messages as banner rows in a LinearLayout, at most three at a time, with the
 * rest waiting in a queue. doubleHit is the entry point: a matching visible row inside the combo
 * window is refreshed; otherwise the message gets a new row if one is free, or is merged into or
 * appended to the queue. setValue fills a row and posts its removal 5000 ms later, and each
 * removal refills freed rows from the queue. All calls touch views, so they belong on the UI
 * thread.
 */
package com.lorratec.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;
import com.lorratec.xmpp.XmppChatData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class BBtvGiftAnimAdapter {
	/**
	 * Take a stored timestamp of 10000: it keeps the combo open for a new message stamped 12500
	 * (13000 > 12500), but not for one stamped 13500.
	 */
	public static final int DOUBLE_CLICK_INTERVAL = 3 * 1000; //毫秒
	private Context mContext;
	private LinearLayout mLlLayer;
	/**
	 * Holds overflow messages in arrival order; doubleHit appends or updates entries in place, and
	 * notifyDataSetChanged polls from the head.
	 */
	private Queue<XmppChatData> mChatList;
	private Animation mAnimIn, mAnimHitNum;
	private DisplayImageOptions options;
	
	public BBtvGiftAnimAdapter(Context context, LinearLayout layLayer){
		mContext=context;
		mLlLayer=layLayer;
		if (mChatList == null) {
			mChatList = new LinkedBlockingDeque<XmppChatData>();
		}
		mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
		mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	//外部调用
	public void doubleHit(XmppChatData newItem) {
		// 5 为礼物消息类型
		if(newItem.getChatType()!=5 && newItem.getGiftHit()<2) return;

		// The check above lets through type 5 messages and any message with a hit count of 2 or
		// more. When finded is set, this scan leaves holder on the row with the same sender and
		// gift.
		int amount = mLlLayer.getChildCount();
		boolean finded = false;
		Holder holder = null;
		for (int i = 0; i < amount; i++) {
			View view = mLlLayer.getChildAt(i);
			holder = (Holder) view.getTag();
			XmppChatData item = holder.item;

			if (isSameItem(item, newItem)) {
				finded = true;
				break;
			}
		}

		// A matching row still within the window is kept: its timestamp slides forward, and
		// setValue redraws the count and restarts the removal timer.
		if (finded && newItem.getGiftHit() > 1
				&& holder.item.getTimestamp() + DOUBLE_CLICK_INTERVAL > newItem.getTimestamp()) {
			// 已经存在，取消掉以前的remove动画，然后修改数量，重新播放动画
			holder.item.setGiftHit(holder.item.getGiftHit());
			holder.item.setTimestamp(newItem.getTimestamp());
			// setValue stores newItem itself, so from here the row refers to the caller's object,
			// not a copy, and shows its count.
			setValue(holder, newItem);
			return;
		}

		// A stale match is removed first. That removal refills from the queue and may take the
		// freed slot, so this message can still end up queued below.
		if (finded) {
			Animation outAnim = getOutAnim(holder);
			if (outAnim != null) {
				holder.rootView.startAnimation(outAnim);
			}
		}

		// A free slot gives the row its own XmppChatData, filled by newItem.copy, which then
		// slides in from the left.
		if (mLlLayer.getChildCount() < 3) {
			// 创建
			View view = createView();
			mLlLayer.addView(view);

			XmppChatData tmp = new XmppChatData();
			newItem.copy(tmp);

			Holder tmpHolder = (Holder) view.getTag();
			setValue(tmpHolder, tmp);
			view.startAnimation(mAnimIn);
			return;
		}

		// With the layout full, the first queued entry for the same sender and gift that is still
		// in the window takes this message's count and timestamp.
		finded = false;
		for (XmppChatData chatItem : mChatList) {
			if (isSameItem(chatItem, newItem) && chatItem.getGiftHit() > 1
					&& chatItem.getTimestamp() + DOUBLE_CLICK_INTERVAL > newItem.getTimestamp()) {
				chatItem.setGiftHit(newItem.getGiftHit());
				chatItem.setTimestamp(newItem.getTimestamp());
				finded = true;
				break;
			}
		}

		if (!finded) {
			XmppChatData tmp = new XmppChatData();
			newItem.copy(tmp);
			mChatList.add(tmp);
		}
	}
	
	/**
	 * The Holder goes in the view's tag, which is how the other methods find a row's fields. An
	 * alpha of 80 out of 255 makes the info background mostly transparent.
	 */
	private View createView() {
		Holder holder = new Holder();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_anim_item_view, null, false);
        convertView.findViewById(R.id.rl_gift_info).getBackground().setAlpha(80);

		holder.rootView = convertView;
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
		holder.imgUserHead = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
		holder.imgUserHead.setHaveBorder(true);
		holder.llHitNum = (LinearLayout) convertView.findViewById(R.id.ll_double_hit_num);
		holder.ivGiftx = (ImageView) convertView.findViewById(R.id.iv_double_x);
		holder.ivGift1 = (ImageView) convertView.findViewById(R.id.iv_double_hit_1);
		holder.ivGift2 = (ImageView) convertView.findViewById(R.id.iv_double_hit_2);
		holder.ivGift3 = (ImageView) convertView.findViewById(R.id.iv_double_hit_3);

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * action is made once per row and reused, so removeCallbacks can cancel that row's pending
	 * removal.
	 */
	static final class Holder {
		View rootView;
		ImageView imgGift;
		CircleImageView imgUserHead;
		TextView tvContent;
		TextView tvName;

		ImageView ivGiftx, ivGift1, ivGift2, ivGift3;
		LinearLayout llHitNum;

		Runnable action;

		XmppChatData item;
	}
	
	/**
	 * Builds the task that setValue posts on the row's view; running it detaches the row through
	 * getOutAnim.
	 */
	public Runnable getAction(final Holder holder) {
		return new Runnable() {
			@Override
			public void run() {
				Animation outAnim = getOutAnim(holder);
				if (outAnim != null) {
					holder.rootView.startAnimation(outAnim);
				}
			}
		};
	}
	
	/**
	 * Removes the row only if it is still in the layout, then refills from the queue, so a late
	 * task for a row already gone does nothing. Returns null.
	 */
	private Animation getOutAnim(Holder holder) {
		if (mLlLayer.findViewWithTag(holder) != null) {
			mLlLayer.removeView(holder.rootView);
			notifyDataSetChanged();
		}
		return null;
	}
	
	/**
	 * Draws the hit count as gif_num_<digit> images. A count of 1 hides the multiplier and digits;
	 * other counts below 10 show one digit, below 100 two, and anything else three. For example,
	 * 137 loads gif_num_1, gif_num_3 and gif_num_7.
	 */
	private void setValue(Holder holder, XmppChatData item) {
		holder.tvName.setText(item.getUser().getNick());
		holder.tvContent.setText("送出" + item.getGift().getName());

		if (item.getGiftHit() == 1) {
			holder.ivGiftx.setVisibility(View.GONE);
			holder.ivGift1.setVisibility(View.GONE);
			holder.ivGift2.setVisibility(View.GONE);
			holder.ivGift3.setVisibility(View.GONE);
		} else if (item.getGiftHit() < 10) {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.GONE);
			holder.ivGift3.setVisibility(View.GONE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit(), "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
		} else if (item.getGiftHit() < 100) {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.GONE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit()/10, "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit()%10, "drawable", mContext.getPackageName());
			holder.ivGift2.setImageResource(resID);
		} else {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.VISIBLE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit()/100, "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit()%100/10, "drawable", mContext.getPackageName());
			holder.ivGift2.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.getGiftHit()%100%10, "drawable", mContext.getPackageName());
			holder.ivGift3.setImageResource(resID);
		}

        ImageUtils.getImageLoader().displayImage(item.getGift().getImage(), holder.imgGift,options);
        ImageUtils.getImageLoader().displayImage(item.getUser().getHeadimg(), holder.imgUserHead);
		
		// Replayed on every update so a raised count is noticed.
		holder.llHitNum.startAnimation(mAnimHitNum);

		holder.item = item;
		// Each update cancels the pending removal and posts it again, so a row stays 5000 ms after
		// its last update.
		if (holder.action == null) {
			holder.action = getAction(holder);
		} else {
			holder.rootView.removeCallbacks(holder.action);
		}
		holder.rootView.postDelayed(holder.action, 5000);
	}
	
	/**
	 * Free slots are counted once before the loop: with one row showing, it polls at most twice
	 * and stops early when the queue runs dry.
	 */
	private void notifyDataSetChanged() {
		int amount = mLlLayer.getChildCount();
		for (int i = 0; i < 3 - amount; i++) {
			XmppChatData item = mChatList.poll();
			if (item == null)
				return;
			View cacheView = createView();
			mLlLayer.addView(cacheView);

			Holder holder = (Holder) cacheView.getTag();
			setValue(holder, item);
			cacheView.startAnimation(mAnimIn);
		}
	}
	
	/**
	 * Visible rows stay until their own timers fire; the refill then finds an empty queue and adds
	 * nothing.
	 */
	public void clearHistory(){
		mChatList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Only oldItem's type is checked. Equal nicknames and equal gift ids make a match, and a null
	 * on either side never matches.
	 */
	private boolean isSameItem(XmppChatData oldItem, XmppChatData newItem) {
		if (oldItem != null && newItem != null && oldItem.getChatType() == 5) {
			if (oldItem.getUser().getNick().equals(newItem.getUser().getNick())
					&& oldItem.getGift().getId().equals(newItem.getGift().getId())) {
				return true;
			}
		}
		return false;
	}
}
