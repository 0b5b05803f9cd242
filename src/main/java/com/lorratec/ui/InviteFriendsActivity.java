/*
 * Shows an invitation page built from server images and lets the user share an invitation link.
 * onCreate starts the image request and then finds the views. The callback puts the "title" image
 * in the banner and the other images into the top and bottom slots. Tapping the invite button
 * shares a WAP link carrying the current user's uid.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdInvitationImagesResult;
import com.lorratec.http.rs.AdInvitationImagesResultList;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;

public class InviteFriendsActivity extends BaseActivity {
	private ImageView bannerImage;
	private ImageView topImage;
	private ImageView bottomImage;
	private TextView inviteButton;
	private String uid;
	/**
	 * True until the first non-title image goes to topImage. It is never reset, so every later
	 * non-title image goes to bottomImage.
	 */
	private boolean topImagePending = true;
	
	public static void start(Context context) {
		context.startActivity(new Intent(context, InviteFriendsActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		showLoading();
		loadInvitationImages();
		// Requires a logged-in user; the uid is read once and reused for every share.
		uid = DamiTVAPP.getInstance().getUser_2().getUid();
		setBarTitle("邀请好友");
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		setBackClick();
		
		bannerImage = (ImageView) findViewById(R.id.iv_invitation_banner);
		topImage = (ImageView) findViewById(R.id.iv_invitation_top);
		bottomImage = (ImageView) findViewById(R.id.iv_invitation_bottom);
		inviteButton = (TextView) findViewById(R.id.tv_invitation);
		inviteButton.setOnClickListener(this);
	}
	
	private void loadInvitationImages() {
		apiClient.getInvitationImages(new ResultCallback<AdInvitationImagesResultList>() {
			@Override
			public void onCallback(AdInvitationImagesResultList t) {
				hideWaitDialog();
				if (t.isSuccess()) {
					ArrayList<AdInvitationImagesResult> data = t.getResult_data();
					// Example: types [title, a, b, c] give banner=title and top=a, while bottom
					// shows b and then c, ending on c.
					if (data.size() > 0) {
						for (AdInvitationImagesResult result : data) {
							String type = result.getType();
							String url = result.getImage_url();
							if ("title".equals(type)) {
								ImageUtils.getImageLoader().displayImage(url, bannerImage);
							} else {
								if (topImagePending) {
									ImageUtils.getImageLoader().displayImage(url, topImage);
									topImagePending = false;
								} else {
									ImageUtils.getImageLoader().displayImage(url, bottomImage);
								}
							}
						}
					}
				} else {
					// On failure a toast shows the server's message and no image is requested.
					ToastUtil.showToast(context, t.getMsg(context), 0);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == inviteButton) {
			// The invitation page carries the uid, shared with the fixed share title and text.
			ShareUtils.shareLive(this, "嗨！受邀大礼包快点抢啊", "[星光直播]天上掉馅饼还不快来捡，还有美女主播等您共进晚餐哦！", null, Constants.WAP_HOST + "/invite?uid=" + uid);
		}
	}
}
