/*
 * Shows followed users or fans in a list, each row with an avatar, a nickname, a live marker, and
 * either a signature or a shop distance and address. The viewer's latitude and longitude are read
 * once from the app instance when the adapter is created and are reused for every distance.
 * setData swaps in the caller's list, and addData appends to whichever list is current. Tapping
 * the live marker builds a LiveList from the row's user and opens the live watch screen.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**关注或粉丝列表*/

public class FocusOrFansAdapter extends BaseAdapter {
	private List<User> mFocusUsers;
	private Context mContext;
	private Request mRequest;
	/**
	 * Copied at construction, so later location changes in the app instance do not reach this
	 * adapter.
	 */
	private final double mlatitude;
	private final double mlongtitude;
	private DisplayImageOptions mImageOptions;
	private LinearLayout ll;

	public FocusOrFansAdapter(Context context, Request request) {
		mContext = context;
		mRequest = request;
		mFocusUsers = new ArrayList<User>();
		mImageOptions = ImageUtils.getAvatarOptions();
		mlatitude = DamiTVAPP.getInstance().latitude;
		mlongtitude = DamiTVAPP.getInstance().longtitude;

	}

	/**
	 * Keeps the caller's list itself, so a later addData appends to that list.
	 */
	public void setData(List<User> list) {
			this.mFocusUsers = list;
		notifyDataSetChanged();
	}

	public void addData(List<User> list) {
		mFocusUsers.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFocusUsers.size();
	}

	@Override
	public User getItem(int position) {
		return mFocusUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_focus, parent, false);
			holder = new ViewHolder();
			holder.cvUserIcon = (CircleImageView) convertView.findViewById(R.id.fans_head);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_nick);
			holder.ivLiving = (ImageView) convertView.findViewById(R.id.iv_focus);
			holder.ivIsShop = (ImageView) convertView.findViewById(R.id.iv_is_shop);
			holder.address = (TextView) convertView.findViewById(R.id.key_shop_address);
			holder.distance = (TextView) convertView.findViewById(R.id.key_shop_distance);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		getItem(position);
		// An is_push value of "1" shows the live marker; other values make it invisible but keep
		// its space.
		if (mFocusUsers.get(position).getIs_push().equals("1")) {
			holder.ivLiving.setVisibility(View.VISIBLE);
		}else {
			holder.ivLiving.setVisibility(View.INVISIBLE);
		}
		// Users whose is_shop is "0" show their signature in the distance field and hide the
		// address; any other value is treated as a shop with a distance, an address and the shop
		// icon.
		if (mFocusUsers.get(position).getIs_shop().equals("0")) {
			holder.ivIsShop.setVisibility(View.GONE);
			holder.distance.setText(mFocusUsers.get(position).getSignature());
			holder.address.setVisibility(View.INVISIBLE);
		}else {
			// Coordinates are parsed with Double.parseDouble; missing or non-numeric text
			// leaves the distance empty.
			try {
				double longitud = Double.parseDouble(mFocusUsers.get(position).getLongitude());
				double latitude = Double.parseDouble(mFocusUsers.get(position).getLatitude());
				// Arguments go in the order own longitude, own latitude, then the user's longitude
				// and latitude.
				holder.distance.setText(DamiTVAPP.getInstance().getLongDistance(mlongtitude,mlatitude,longitud,latitude));
			} catch (NumberFormatException e) {
				holder.distance.setText("");
			} catch (NullPointerException e) {
				holder.distance.setText("");
			}
			// An empty or null address falls back to a fixed placeholder text.
			holder.address.setText(TextUtils.isEmpty(mFocusUsers.get(position).getAddress())?"火星来的!!":mFocusUsers.get(position).getAddress());
			holder.address.setVisibility(View.VISIBLE);
			holder.ivIsShop.setVisibility(View.VISIBLE);
		}
		holder.tvUserName.setText(mFocusUsers.get(position).getNick());
		// Rows without an avatar URL get the default head icon, which also replaces any image left
		// from a recycled row.
		if (!TextUtils.isEmpty(mFocusUsers.get(position).getHead_image_url())) {

			ImageUtils.getImageLoader().displayImage(mFocusUsers.get(position).getHead_image_url(), holder.cvUserIcon);
		}else {
			holder.cvUserIcon.setImageResource(R.drawable.default_head_icon);
		}
		holder.ivLiving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is looked up by position when the marker is tapped, so the click uses
				// whichever list is current at that moment.
				LiveList mLiveList = new LiveList();
				mLiveList.setImage_url(mFocusUsers.get(position).getImage_url());
				mLiveList.setVideo_url(mFocusUsers.get(position).getVideo_url());
				mLiveList.setShop_id(mFocusUsers.get(position).getShop_id());
				mLiveList.setUid(mFocusUsers.get(position).getUid());
				mLiveList.setShop_name(mFocusUsers.get(position).getName());
				UserMobileLiveWatchActivity.active(mContext, mLiveList);
			}
		});
		return convertView;
	}

}
