/*
 * Routes a pass-through message delivered as intent extras. The string extra "type" picks the
 * screen to open, and the remaining extras feed that screen.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorratec.model.LiveList;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;

/**
 * 
 * 处理透传消息
 * 
 * 
 */
public class MsgDeliveryActivity extends BaseActivity {

	/**
	 * This field hides the inherited mContext. onCreate sets it to this before any routing uses
	 * it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			parseIntentData(intent);
		} else {
			LogUtils.w("the intent is null");
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param intent
	 */
	private void parseIntentData(Intent intent) {
		// The type is read as a string from the extras bundle and converted with
		// StringUtils.toInt. Values 1 to 5 each select a screen.
		int type = StringUtils.toInt(intent.getExtras().getString("type"));
		if (type == 1) {
			String url = intent.getStringExtra("url");
			// Type 1 opens the forum screen with the url extra passed on under the same key.
			Intent formIntent = new Intent(mContext, ForumActivity.class);
			formIntent.putExtra("url", url);
			startActivity(formIntent);
			finish();
		} else if (type == 2) {
			String uid = intent.getStringExtra("uid");
			// Every type finishes this activity after starting the screen it opens.
			// An unknown type opens nothing and only finishes this activity.
			AnotherUserCenterActivity.actives(mContext, uid);
			finish();
		} else if (type == 3) {
			String vid = intent.getStringExtra("vid");
			String videoUrl = intent.getStringExtra("videoUrl");
			String isShop = intent.getStringExtra("isShop");
			String shopId = intent.getStringExtra("shopId");
			String shopName = intent.getStringExtra("shopName");
			// Type 3 builds a LiveList from five extras for the video player.
			LiveList liveList = new LiveList();
			liveList.setShop_name(shopName);
			liveList.setShop_id(shopId);
			liveList.setVideo_url(videoUrl);
			liveList.setVid(vid);
			liveList.setIs_shop(isShop);
			VideoWatchActivity.actives(mContext, liveList);
			finish();
		} else if (type == 4) {
			String shopId = intent.getStringExtra("shopId");
			String shopName = intent.getStringExtra("shopName");
			// Type 4 passes the shop id and name to the live screen as they are.
			UserMobileLiveActivity2.active(mContext,shopId,shopName);
			finish();
		} else if (type == 5) {
			String shopId = intent.getStringExtra("shopId");
			String shopName = intent.getStringExtra("shopName");
			String videoUrl = intent.getStringExtra("videoUrl");
			// Type 5 fills only the shop name, video URL and shop id before opening the shop
			// details.
			LiveList liveList = new LiveList();
			liveList.setShop_name(shopName);
			liveList.setVideo_url(videoUrl);
			liveList.setShop_id(shopId);
			BusinessDetailsActivity.active(mContext, liveList);
			finish();
		} else {
			finish();
		}
	}

}
