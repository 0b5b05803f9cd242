/*
 * Inflates a row layout into this RelativeLayout and fills its five text views from a User through
 * setVideoData.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.DateUtil;

public class PersonItemView extends RelativeLayout {
	public User mDatas;
	public TextView tvShopName;

	public TextView tvPcount;
	public TextView tvPersonTitle;

	public TextView tvPersonTime;

	public TextView tvPersonAddress;

	public PersonItemView(Context context) {
		this(context, null);
	}

	public PersonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		createView(context);
	}

	/**
	 * Because inflate attaches to this, the returned view is this layout; the constructor calls
	 * this, so the text fields are set before setVideoData can run.
	 */
	public void createView(Context context) {
		View viewGroup = LayoutInflater.from(context).inflate(
				R.layout.item_person_layout, this, true);
		tvShopName = (TextView) viewGroup.findViewById(R.id.been_shop_name);
		tvPcount = (TextView) viewGroup.findViewById(R.id.been_p_count);
		tvPersonTitle = (TextView) viewGroup.findViewById(R.id.been_title);
		tvPersonTime = (TextView) viewGroup.findViewById(R.id.been_time);
		tvPersonAddress = (TextView) viewGroup.findViewById(R.id.been_address);
	}

	public void setVideoData(User data) {
		tvShopName.setText(data.getName());
		tvPersonAddress.setText(data.getAddress());
		tvPcount.setText(data.getClick_num());
		// add_time must hold a number: a null or non-numeric string makes Long.parseLong throw
		// NumberFormatException.
		tvPersonTime
				.setText(DateUtil.getDateString(Long.parseLong(data.getAdd_time())));
		tvPersonTitle.setText(data.getTitle());
	}

}
