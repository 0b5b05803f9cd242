/*
 * Caches one merchant row's views (avatar, name, location, distance, shop and live icons) so
 * recycled rows skip lookups.
 */
package com.lorratec.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.view.CircleImageView;

class ViewHolder {
	// 商家的头像
	CircleImageView cvUserIcon;
	// 商家的名字
	TextView tvUserName;
	// 商家的位置
	TextView address;
	// 距离
	TextView distance;
	// 是否是商家的图标
	ImageView ivIsShop;
	// 直播中的图标
	ImageView ivLiving;
}
