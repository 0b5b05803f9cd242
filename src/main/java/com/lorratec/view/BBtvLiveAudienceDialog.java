/*
 * Shows the profile of a user who was tapped in a live room, with follow, room-admin, block and
 * home-page buttons. The caller supplies a Request, the user, and the viewer's and target's
 * affiliations. getData then fills in the profile and the follow state. refreshView chooses which
 * admin and block buttons appear from the viewer's affiliation combined with the target's. Follow
 * taps go through Request and share the mFocusState callback. Admin, block and home-page taps go
 * to LiveAudienceCallBack, and the buttons are redrawn at once for the expected new affiliation.
 * show and dismiss toggle isDismiss, which gates the follow callback's UI updates.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.FocusState;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 直播间观众信息对话框
 */
public class BBtvLiveAudienceDialog extends Dialog implements View.OnClickListener {

	/**
	 * Every use checks this for null, so with no callback set the buttons still redraw but no room
	 * action is sent.
	 */
	private LiveAudienceCallBack mCallBack;

	private RelativeLayout mRlController; // 总的控制View
	private LinearLayout mLlController; // 内容部分的控制View
	private CircleImageView mUserIcon;
	private TextView mTvUserNick;
	private TextView mTvFansNum;
	private TextView mTvVideoNum;
	private TextView mTvBBBNum;
	private View mBlankLine;// 上面的空白点
	private View mBlankLine2;// 下面的空白点

	private TextView mTvFocus;
	private TextView mTvRoomAdmin;
	private TextView mTvBlock;
	private TextView mTvHomePage;

	// 当前用户的affiliation
	private Affiliation mUserAffiliation;
	// 当前点击的用户的用户信息
	private XmppUser mUser;

	private Context mContext;

	// 当前点击的用户的id
	private String mUserId;
	// 主播的id
	private String mAnchorId;

	// 接口 请求数据用
	private Request mRequest;
	private ResultCallback<FocusStateResultList> mFocusState;

	// 关注主播的状态，1 和 4 为已关注
	private int mFollowAnchorStatus = 2;
	//一个标志，防止去关注的回调中去执行UI操作
	private boolean isDismiss = false;

	public BBtvLiveAudienceDialog(Context context) {
		// 可以设置动画效果
		super(context, R.style.MyDialogStyleBottom_Live);
		mContext = context;
		initView(false);
		initListener();
		setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.BOTTOM;
		lp.width = wm.getDefaultDisplay().getWidth();
		// The height is a fixed 230 dp, converted to pixels by AndroidUtils.dip2px, at full width
		// along the bottom edge.
		lp.height =
				AndroidUtils
						.dip2px(mContext, 230);
		dialogWindow.setAttributes(lp);
	}

	public BBtvLiveAudienceDialog(Context context, boolean landscape) {
		// 可以设置动画效果
		super(context, R.style.MyDialogStyleBottom_Right);
		mContext = context;
		initView(true);
		initListener();
		setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// This is the landscape layout: the window docks to the right at half the display width
		// and full height.
		lp.gravity = Gravity.RIGHT;
		lp.width = wm.getDefaultDisplay().getWidth() / 2;
		lp.height = wm.getDefaultDisplay().getHeight();
		dialogWindow.setAttributes(lp);
	}

	private void initView(boolean landscape) {
		setContentView(R.layout.dialog_live_audience);
		mRlController = (RelativeLayout) findViewById(R.id.rl_controller);
		mLlController = (LinearLayout) findViewById(R.id.ll_controller);
		mUserIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
		mTvUserNick = (TextView) findViewById(R.id.tv_user_nick);
		mTvFansNum = (TextView) findViewById(R.id.tv_fans_num);
		mTvVideoNum = (TextView) findViewById(R.id.tv_video_num);
		mTvBBBNum = (TextView) findViewById(R.id.tv_bbb_num);

		if (landscape) {
			// In landscape the outer layout turns white, the content area turns transparent and
			// both spacer views appear. The avatar is also given new layout params: 80 dp square,
			// centered horizontally, with a 40 dp top margin. These replace the params from the
			// layout file.
			mRlController.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mLlController.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			mBlankLine = findViewById(R.id.view_blank_line);
			mBlankLine.setVisibility(View.VISIBLE);
			mBlankLine2 = findViewById(R.id.view_blank_line2);
			mBlankLine2.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(AndroidUtils.dip2px(mContext, 80), AndroidUtils.dip2px(
							mContext, 80));
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.setMargins(0, AndroidUtils.dip2px(mContext, 40), 0, 0);
			mUserIcon.setLayoutParams(lp);
		}

		// From here on mLlController refers to the anchor controls row, not the content layout
		// found above.
		mLlController = (LinearLayout) findViewById(R.id.ll_anchor_controller);
		mTvFocus = (TextView) findViewById(R.id.tv_anchor_focus);
		mTvRoomAdmin = (TextView) findViewById(R.id.tv_anchor_room_admin);
		mTvBlock = (TextView) findViewById(R.id.tv_anchor_block);
		mTvHomePage = (TextView) findViewById(R.id.tv_anchor_home_page);

	}

	private void initListener() {
		// initListener reads the button fields, so it must run after initView, as both
		// constructors do.
		mTvFocus.setOnClickListener(this);
		mTvRoomAdmin.setOnClickListener(this);
		mTvBlock.setOnClickListener(this);
		mTvHomePage.setOnClickListener(this);

		// Adding and cancelling a follow share this callback. The server's new focus state sets
		// mFollowAnchorStatus and the button label: a state of 4 shows the followed label, and a
		// state of 2 shows the follow label.
		mFocusState = new ResultCallback<FocusStateResultList>() {

			@Override
			public void onCallback(FocusStateResultList result) {
				if (result.isSuccess()) {
					// After dismissal the result is ignored completely, including the status
					// update, so mFollowAnchorStatus keeps its old value until the next getData.
					if (isDismiss) {
						
					} else {
						FocusState focusState = result.getResult_data();
						String focus_state = focusState.getFocus_state();
						mFollowAnchorStatus = StringUtils.toInt(focus_state);
						// 根据关注状态改变按钮文字
						if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
							mTvFocus.setText(R.string.common_followed);
						} else {
							mTvFocus.setText(R.string.common_follow);
						}
					}
				} else {
					// The error toast appears even when the dialog has already been dismissed.
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		};
	}

	/**
	 * 设置用户信息
	 * 
	 * @param user
	 */
	public void setXmppUser(XmppUser user) {
		mUser = user;
		// user must be non-null. This overwrites mUserId, as does setCurrentUserId, so whichever
		// of the two is called last decides which user the requests and callbacks use.
		mUserId = user.getUid();
	}

	/**
	 * 设置用户的Affiliatoin,并刷新界面
	 * 
	 * @param userAffiliation
	 * @param affiliation
	 */
	public void setAffiliation(Affiliation userAffiliation, Affiliation affiliation) {
		// The viewer's affiliation is stored first because refreshView reads it.
		mUserAffiliation = userAffiliation;
		refreshView(affiliation);
	}
	
	public void setCurrentUserId(String uid){
		mUserId = uid;
	}

	public void setAnchorId(String anchorId) {
		mAnchorId = anchorId;
	}

	/**
	 * 刷新界面
	 * 
	 * @param affiliation
	 */
	public void refreshView(Affiliation affiliation) {
		if (affiliation == null) {
			// A null target affiliation is treated as none, so an owner viewer sees both the
			// set-admin and set-block buttons.
			affiliation = Affiliation.none;
		}
		mTvFocus.setVisibility(View.VISIBLE);
		mTvHomePage.setVisibility(View.VISIBLE);
		// For an owner viewer, the admin and block buttons depend on the target: none shows both,
		// admin shows only cancel-admin, outcast shows only cancel-block, and sa or owner shows
		// neither. A target value that matches no branch leaves both buttons as the previous call
		// set them.
		if (mUserAffiliation == Affiliation.owner) { // 如果是主播操作
			if (affiliation == Affiliation.none) {
				mTvRoomAdmin.setVisibility(View.VISIBLE);
				mTvRoomAdmin.setText(R.string.live_set_admin);
				mTvBlock.setVisibility(View.VISIBLE);
				mTvBlock.setText(R.string.live_set_block);
			} else if (affiliation == Affiliation.admin) {
				mTvRoomAdmin.setVisibility(View.VISIBLE);
				mTvRoomAdmin.setText(R.string.live_cancel_admin);
				mTvBlock.setVisibility(View.GONE);
			} else if (affiliation == Affiliation.outcast) {
				mTvRoomAdmin.setVisibility(View.GONE);
				mTvBlock.setVisibility(View.VISIBLE);
				mTvBlock.setText(R.string.live_cancel_block);
			} else if (affiliation == Affiliation.sa || affiliation == Affiliation.owner) {
				mTvRoomAdmin.setVisibility(View.GONE);
				mTvBlock.setVisibility(View.GONE);
			}
		} else if (mUserAffiliation == Affiliation.admin || mUserAffiliation == Affiliation.sa) {
			// An admin or sa viewer never sees the admin button. They see set-block for a plain
			// user and cancel-block for an outcast. Any other viewer sees neither button.
			mTvRoomAdmin.setVisibility(View.GONE);
			// 如果是管理员或系统管理员可操作
			if (affiliation == Affiliation.none) {
				mTvBlock.setVisibility(View.VISIBLE);
				mTvBlock.setText(R.string.live_set_block);
			} else if (affiliation == Affiliation.outcast) {
				mTvBlock.setVisibility(View.VISIBLE);
				mTvBlock.setText(R.string.live_cancel_block);
			} else if (affiliation == Affiliation.sa || affiliation == Affiliation.admin
					|| affiliation == Affiliation.owner) {
				mTvBlock.setVisibility(View.GONE);
			}
		} else {
			mTvRoomAdmin.setVisibility(View.GONE);
			mTvBlock.setVisibility(View.GONE);
		}
	}

	public void setRequest(Request request) {
		mRequest = request;
	}

	/**
	 * 获取网络用户数据
	 */
	public void getData() {

		// setRequest must come before this call. The profile comes from mUserId, so the id from
		// setXmppUser or setCurrentUserId must already be set. The server's focus state also
		// resets the follow label.
		mRequest.loadDetailInfo(mUserId, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User anchorInfo = result.getResult_data();
					ImageUtils.getImageLoader().displayImage(anchorInfo.getHead_image_url(), mUserIcon, ImageUtils.getAvatarOptions());
					mTvUserNick.setText(anchorInfo.getNick());
					mTvFansNum.setText(anchorInfo.getF_count());
					mTvVideoNum.setText(anchorInfo.getV_count());
					mTvBBBNum.setText(anchorInfo.getCoin());
					mFollowAnchorStatus = StringUtils.toInt(anchorInfo.getFocus_state());
					// 根据关注状态改变按钮文字
					if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
						mTvFocus.setText(R.string.common_followed);
					} else {
						mTvFocus.setText(R.string.common_follow);
					}
				} else if(result.isNetworkErr()){
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_LONG);
				}else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	public void setLiveAudienceCallBack(LiveAudienceCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		if (v == mTvFocus) {
			// The follow state this sends is only updated once mFocusState receives the server's
			// reply.
			if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
				cancelFollow(mUserId);
			} else {
				addFollow(mUserId);
			}
		} else if (v == mTvRoomAdmin) {
			// The button's current label tells which action to take, so the label itself is the
			// state. The buttons are redrawn right away without waiting for XMPP. For an owner
			// viewer, tapping set-admin redraws with the target as admin: the label becomes
			// cancel-admin and the block button hides.
			if (mContext.getString(R.string.live_set_admin).equals(mTvRoomAdmin.getText().toString())) {
				if (mCallBack != null) {
					mCallBack.toBeRoomAdmin(mUserId, mUser);
				}
				refreshView(Affiliation.admin);
			} else {
				if (mCallBack != null) {
					mCallBack.toRestpose(mUserId, mUser);
				}
				refreshView(Affiliation.none);
			}
		} else if (v == mTvBlock) {
			// Cancelling a block uses the same toRestpose callback as cancelling an admin, and
			// both redraw the target as none.
			if (mContext.getString(R.string.live_set_block).equals(mTvBlock.getText().toString())) {
				if (mCallBack != null) {
					mCallBack.toBeBlock(mUserId, mUser);
				}
				refreshView(Affiliation.outcast);
			} else {
				if (mCallBack != null) {
					mCallBack.toRestpose(mUserId, mUser);
				}
				refreshView(Affiliation.none);
			}
		} else if (v == mTvHomePage) {
			if (mCallBack != null) {
				mCallBack.toHomePage(mUserId, mUser);
			}
		}
	}

	private void addFollow(String userId) {
		mRequest.addFollow(userId, mFocusState);
	}

	private void cancelFollow(String userId) {
		mRequest.cancleFollow(userId, mFocusState);
	}

	@Override
	public void show() {
		// Clearing the flag lets a reopened dialog apply follow results again.
		isDismiss = false;
		super.show();
	}

	@Override
	public void dismiss() {
		// The flag is set before the window closes, so a follow reply arriving later will not
		// touch the views.
		isDismiss = true;
		super.dismiss();
	}

	/**
	 * 处理点击操作的回调
	 */
	public interface LiveAudienceCallBack {

		/**
		 * 设置管理员，调用XMPP
		 * 
		 * @param userId
		 * @param user
		 */
		public void toBeRoomAdmin(String userId, XmppUser user);

		/**
		 * 主播取消管理员 或房管取消限制， 调用XMPP
		 * 
		 * @param userId
		 * @param user
		 */
		public void toRestpose(String userId, XmppUser user);

		/**
		 * 限制用户，调用XMPP
		 * 
		 * @param userId
		 * @param user
		 */
		public void toBeBlock(String userId, XmppUser user);

		/**
		 * 进入个人主页
		 * 
		 * @param userId
		 * @param user
		 */
		public void toHomePage(String userId, XmppUser user);
	}
}
