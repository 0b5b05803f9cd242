/*
 * Displays gift messages of type 2 as banner rows in a LinearLayout, no more than three at once,
 * and queues the overflow. doubleHit is the entry: a combo repeat of the same sender and gift
 * inside the 3000 ms window adds one to a visible row or a queued entry; otherwise the message
 * gets a new row or joins the queue. Each row removes itself 5000 ms after its last setValue, and
 * every removal refills empty rows from the queue head. Because this is view work, calls must come
 * on the UI thread.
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
import com.lorratec.model.ChatItem;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class GiftAnimAdapter {
	public static final int DOUBLE_CLICK_INTERVAL = 3 * 1000;
	private Context mContext;
	private LinearLayout mLlLayer;
	/**
	 * Holds overflow messages in arrival order; doubleHit may bump entries in place, and
	 * notifyDataSetChanged polls them.
	 */
	private Queue<ChatItem> mChatList;

	private Animation mAnimIn, mAnimHitNum;
	private DisplayImageOptions options;

	public GiftAnimAdapter(Context context, LinearLayout llLayer) {
		mContext = context;
		mLlLayer = llLayer;
		if (mChatList == null) {
			mChatList = new LinkedBlockingDeque<ChatItem>();
		}

		mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
		mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Builds a row with a 3 dp white avatar border and keeps its Holder as the view's tag, where
	 * doubleHit, notifyDataSetChanged and getOutAnim find it.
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
        holder.imgUserHead.setBorderWidth(AndroidUtils.dip2px(mContext,3));
        holder.imgUserHead.setBorderColor(mContext.getResources().getColor(R.color.white));
        holder.imgUserHead.setHaveBorder(true);
		holder.llHitNum = (LinearLayout) convertView.findViewById(R.id.ll_double_hit_num);
		holder.ivGiftx = (ImageView) convertView.findViewById(R.id.iv_double_x);
		holder.ivGift1 = (ImageView) convertView.findViewById(R.id.iv_double_hit_1);
		holder.ivGift2 = (ImageView) convertView.findViewById(R.id.iv_double_hit_2);
		holder.ivGift3 = (ImageView) convertView.findViewById(R.id.iv_double_hit_3);

		convertView.setTag(holder);
		return convertView;
	}

	static final class Holder {
		View rootView;
		ImageView imgGift;
		CircleImageView imgUserHead;
		TextView tvContent;
		TextView tvName;

		ImageView ivGiftx, ivGift1, ivGift2, ivGift3;
		LinearLayout llHitNum;

		/**
		 * Kept per row so a later setValue can cancel exactly this posted removal.
		 */
		Runnable action;

		ChatItem item;
	}

	/**
	 * This is the task posted by setValue; running it removes the row via getOutAnim.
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
	 * The tag lookup keeps a removal task that fires for a row already gone from acting; only an
	 * attached row is removed and its slot refilled. Returns null.
	 */
	private Animation getOutAnim(Holder holder) {
		if (mLlLayer.findViewWithTag(holder) != null) {
			mLlLayer.removeView(holder.rootView);
			notifyDataSetChanged();
		}
		return null;
	}

	/**
	 * A count of 1 shows no multiplier. Otherwise the digits pick gif_num_ images: 42 loads
	 * gif_num_4 and gif_num_2, and 305 loads gif_num_3, gif_num_0 and gif_num_5.
	 */
	private void setValue(Holder holder, ChatItem item) {
		holder.tvName.setText(item.userNick);
		holder.tvContent.setText("送出" + item.giftName);

		if (item.giftHitCombo == 1) {
			holder.ivGiftx.setVisibility(View.GONE);
			holder.ivGift1.setVisibility(View.GONE);
			holder.ivGift2.setVisibility(View.GONE);
			holder.ivGift3.setVisibility(View.GONE);
		} else if (item.giftHitCombo < 10) {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.GONE);
			holder.ivGift3.setVisibility(View.GONE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo, "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
		} else if (item.giftHitCombo < 100) {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.GONE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo/10, "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo%10, "drawable", mContext.getPackageName());
			holder.ivGift2.setImageResource(resID);
		} else {
			holder.ivGiftx.setVisibility(View.VISIBLE);
			holder.ivGift1.setVisibility(View.VISIBLE);
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.VISIBLE);
			
			int resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo/100, "drawable", mContext.getPackageName());
			holder.ivGift1.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo%100/10, "drawable", mContext.getPackageName());
			holder.ivGift2.setImageResource(resID);
			resID=mContext.getResources().getIdentifier("gif_num_"+item.giftHitCombo%100%10, "drawable", mContext.getPackageName());
			holder.ivGift3.setImageResource(resID);
		}

        ImageUtils.getImageLoader().displayImage(item.giftImageUrl, holder.imgGift, options);
		ImageUtils.getImageLoader().displayImage(item.userHeadImageUrl, holder.imgUserHead);

		// Replayed on every update so the count visibly pops.
		holder.llHitNum.startAnimation(mAnimHitNum);

		holder.item = item;
		// Posting again after removeCallbacks restarts the 5000 ms countdown instead of stacking
		// tasks.
		if (holder.action == null) {
			holder.action = getAction(holder);
		} else {
			holder.rootView.removeCallbacks(holder.action);
		}
		holder.rootView.postDelayed(holder.action, 5000);
	}

	/**
	 * Call once per incoming message. The caller's object is never kept: rows and queue hold
	 * copies, and a combo only updates the stored copy.
	 */
	public void doubleHit(ChatItem newItem) {
		// 2 为礼物消息类型
		if (newItem.type != 2)
			return;
		// When finded is set, holder ends on the row showing the same sender and gift.
		int amount = mLlLayer.getChildCount();
		boolean finded = false;
		Holder holder = null;
		for (int i = 0; i < amount; i++) {
			View view = mLlLayer.getChildAt(i);
			holder = (Holder) view.getTag();
			ChatItem item = holder.item;

			if (isSameItem(item, newItem)) {
				finded = true;
				break;
			}
		}

		// For a combo on a visible row, the incoming count must be above 1 and the message inside
		// the window. The row's stored count then rises by one whatever the incoming count is: a
		// row at 4 hit again 1500 ms later shows 5.
		if (finded && newItem.giftHitCombo > 1
				&& holder.item.timestamp + DOUBLE_CLICK_INTERVAL > newItem.timestamp) {
			// 已经存在，取消掉以前的remove动画，然后修改数量，重新播放动画
			holder.item.giftHitCombo++;
			holder.item.timestamp = newItem.timestamp;
			// The banner keeps its own copy, so the count shown is the one just raised.
			setValue(holder, holder.item);
			return;
		}

		// A stale match is removed first. That can refill the slot from the queue and push this
		// message into the queue below.
		if (finded) {
			Animation outAnim = getOutAnim(holder);
			if (outAnim != null) {
				holder.rootView.startAnimation(outAnim);
			}
		}

		// A free slot gets a copy of the message, which slides in from the left.
		if (mLlLayer.getChildCount() < 3) {
			// 创建
			View view = createView();
			mLlLayer.addView(view);

			ChatItem tmp = new ChatItem();
			newItem.copy(tmp);

			Holder tmpHolder = (Holder) view.getTag();
			setValue(tmpHolder, tmp);
			view.startAnimation(mAnimIn);
			return;
		}

		// With the layout full, this bumps the first queued entry for the same sender and gift
		// whose count is above 1 and is still in the window; if none matches, a copy is appended.
		finded = false;
		for (ChatItem chatItem : mChatList) {
			if (isSameItem(chatItem, newItem) && chatItem.giftHitCombo > 1
					&& chatItem.timestamp + DOUBLE_CLICK_INTERVAL > newItem.timestamp) {
				chatItem.giftHitCombo++;
				chatItem.timestamp = newItem.timestamp;
				finded = true;
				break;
			}
		}

		if (!finded) {
			ChatItem tmp = new ChatItem();
			newItem.copy(tmp);
			mChatList.add(tmp);
		}
	}

	/**
	 * Fills up to three rows. The free count is fixed before the loop: with two rows showing, it
	 * makes one poll.
	 */
	private void notifyDataSetChanged() {
		int amount = mLlLayer.getChildCount();
		for (int i = 0; i < 3 - amount; i++) {
			ChatItem item = mChatList.poll();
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
	 * Empties the queue only; rows already shown expire on their own timers.
	 */
	public void clearHistory(){
		mChatList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A match needs oldItem of type 2, equal nicknames and equal giftID. newItem's type is not
	 * looked at, and a null on either side is no match.
	 */
	private boolean isSameItem(ChatItem oldItem, ChatItem newItem) {
		if (oldItem != null && newItem != null && oldItem.type == 2) {
			if (oldItem.userNick.equals(newItem.userNick) && oldItem.giftID == newItem.giftID) {
				return true;
			}
		}
		return false;
	}
}
