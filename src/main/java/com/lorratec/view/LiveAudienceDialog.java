/*
 * Shows a bottom sheet with another user's profile in a live room and lets the viewer report,
 * manage, follow, open a home page or start a private chat. Callers must call setRequest and
 * setUserId before getData, which loads the profile through the Request and fills the views.
 * setUserAffiliation picks between the manage and home page buttons from both users' room
 * affiliations. The follow button sends addFollow or cancelFollow, and both share one callback
 * that updates mFollowAnchorStatus, the button and the LiveAudienceCallBack. show and dismiss
 * toggle isDismiss, which late responses check so they skip view updates once the sheet is closed.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LiveAudienceDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private CircleImageView mUserIcon;
	private TextView mTvUserNick;
	private TextView mTvUserid;
	private TextView mTvReport;
	private TextView mTvSignature;
	private TextView mTvFansNum;
	private TextView mTvVideoNum;
	private TextView mTvBBBNum;

	private LinearLayout mLlController;
	private TextView mTvManager;
	private TextView mTvHomePage;
	private TextView mTvFocus;
	private TextView mTvPersonalChat;
	private String mUserId;
	/**
	 * Statuses 1 and 4 count as followed and every other value as not followed, so with this
	 * default of 2 a tap before getData answers sends addFollow.
	 */
	private int mFollowAnchorStatus = 2;
	private LiveAudienceCallBack mCallBack;
	private boolean isAnchor;
	private String mCurrentUserId;
	private Request mRequest;
	private ResultCallback<FocusStateResultList> mFocusState;
	/**
	 * Set by dismiss and cleared by show; getData's callback and the follow callback's success
	 * path check it before touching views.
	 */
	private boolean isDismiss = false;
	/**
	 * True while an add or cancel follow request is pending; onClick refuses a second request
	 * until a response, success or failure, clears it.
	 */
	private boolean isClickEnable = false;

	public LiveAudienceDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom_Live);
		mContext = context;
		initVerView();
		initListener();
		setCanceledOnTouchOutside(true);
		// The window is drawn at 90% opacity, pinned to the bottom and given the display's full
		// pixel width, so the sheet spans the screen horizontally.
		Window dialogWindow = this.getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = (float) 0.9;
		lp.gravity = Gravity.BOTTOM;
		
		lp.width = wm.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}

	private void initVerView() {
		setContentView(R.layout.dialog_live_audience2);
		mUserIcon = (CircleImageView)findViewById(R.id.civ_user_icon);
		mUserIcon.setHaveBorder(true);
		mUserIcon.setBorderColor(mContext.getResources().getColor(R.color.white));
		// The 1dp border is converted to pixels for the current screen density.
		mUserIcon.setBorderWidth(AndroidUtils.dip2px(mContext, 1));
		mTvUserNick = (TextView)findViewById(R.id.tv_user_nick);
		mTvUserid = (TextView)findViewById(R.id.tv_user_id);
		mTvReport = (TextView)findViewById(R.id.tv_report);
		mTvSignature = (TextView)findViewById(R.id.tv_user_signature);
		mTvFansNum = (TextView)findViewById(R.id.tv_fans_num);
		mTvVideoNum = (TextView)findViewById(R.id.tv_video_num);
		mTvBBBNum = (TextView)findViewById(R.id.tv_bbb_num);
		
		mLlController = (LinearLayout)findViewById(R.id.ll_anchor_controller);
		mTvManager = (TextView)findViewById(R.id.tv_manager);
		mTvHomePage = (TextView)findViewById(R.id.tv_home_page);
		// Hidden until setUserAffiliation decides whether the home page or the manage button is
		// offered.
		mTvHomePage.setVisibility(View.GONE);
		mTvFocus = (TextView)findViewById(R.id.tv_focus);
		mTvPersonalChat = (TextView)findViewById(R.id.tv_personal_chat);
	}

	private void initListener() {
		mTvReport.setOnClickListener(this);
		mTvManager.setOnClickListener(this);
		mTvHomePage.setOnClickListener(this);
		mTvFocus.setOnClickListener(this);
		mTvPersonalChat.setOnClickListener(this);
		
		// One instance serves both addFollow and cancelFollow; each response carries the new focus
		// state, so the button shows what the server reports and not a locally flipped value.
		mFocusState = new ResultCallback<FocusStateResultList>() {
			
			@Override
			public void onCallback(FocusStateResultList result) {
				// Cleared on every response and before the dismiss check, so a pending flag
				// cannot block the next follow tap, after a failure or once the sheet is shown again.
				isClickEnable = false;
				if (result.isSuccess()) {
					if (isDismiss) {
						return;
					}
					FocusState focusState = result.getResult_data();
					String focus_state = focusState.getFocus_state();
					mFollowAnchorStatus = StringUtils.toInt(focus_state);
					if (mFollowAnchorStatus==1||mFollowAnchorStatus==4) {//只要是被关注的用户就显示已关注
						mTvFocus.setText(R.string.common_followed);
						mTvFocus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.add_followed_orange), null, null, null);
					}else{//未关注
						mTvFocus.setText(R.string.common_follow);
						mTvFocus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.add_follow_orange), null, null, null);
					}
					// Callers get the raw numeric status, not a followed or unfollowed flag.
					if (mCallBack!=null) {
						mCallBack.toChangeAnchorInfo(mFollowAnchorStatus);
					}
				}else{
				        // Failures are toasted whether or not the sheet is still showing.
				        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);

				}		
			}
		};
	}
	
	public interface LiveAudienceCallBack{
		public void toShowReport(String toId);
		public void toChangeAnchorInfo(int followStatus);
		public void toShowManagerView();
		public void toShowHomePageView(String toId);
		public void toShowPersonalChatView();
	}

	/** The newer screens' form of the callback. */
	public interface AudienceDialogListener {
		void showBottomList();

		void showPersonalChat();

		void onFollowStateChanged(int state);

		void onSetManager();

		void onRemoveManager();
	}

	public void setAudienceListener(final AudienceDialogListener listener) {
		// Adapts the newer listener onto LiveAudienceCallBack: report and home page taps become
		// no-ops, the manage tap maps to showBottomList, and onSetManager and onRemoveManager are
		// never called from this class. Any callback set earlier is replaced.
		setCallBack(new LiveAudienceCallBack() {
			public void toShowReport(String toId) {
			}

			public void toChangeAnchorInfo(int followStatus) {
				listener.onFollowStateChanged(followStatus);
			}

			public void toShowManagerView() {
				listener.showBottomList();
			}

			public void toShowHomePageView(String toId) {
			}

			public void toShowPersonalChatView() {
				listener.showPersonalChat();
			}
		});
	}

	public void setCallBack(LiveAudienceCallBack callBack){
		mCallBack = callBack;
	}
	
	public void setRequest(Request request){
		mRequest = request;
	}
	
	/**
	 * 设置用户id
	 * @param userId 点击的用户id
	 * @param isAnchor 当前用户是否是主播
	 * @param currentUserId 当前登录用户id
	 */
	public void setUserId(String userId , boolean isAnchor,String currentUserId){
		mUserId = userId;
		this.isAnchor = isAnchor;
		mCurrentUserId = currentUserId;
		// currentUserId must not be null, since equals is called on it; report is hidden when
		// users look at their own profile.
		if (mCurrentUserId.equals(mUserId)) {
			mTvReport.setVisibility(View.GONE);
		}else{
			mTvReport.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置用户的权限管理
	 * @param currentUserAffiliation
	 * @param affiliation
	 * @param isMyself 点击的用户是否是本人
	 */
	public void setUserAffiliation(Affiliation currentUserAffiliation , Affiliation affiliation , boolean isMyself){
		// isMyself hides the whole controller row, so neither manage nor home page is offered for
		// oneself.
		if (isMyself) {
			mLlController.setVisibility(View.GONE);
		}else{
			mLlController.setVisibility(View.VISIBLE);
			// An owner gets manage for any clicked user except sa, for whom only the home page is
			// shown.
			if (currentUserAffiliation==Affiliation.owner) {
				//owner
				if (affiliation==Affiliation.sa) {
					mTvManager.setVisibility(View.GONE);
					mTvHomePage.setVisibility(View.VISIBLE);
				}else{					
					mTvManager.setVisibility(View.VISIBLE);
					mTvHomePage.setVisibility(View.GONE);
				}
				
			}else if(currentUserAffiliation==Affiliation.admin||currentUserAffiliation==Affiliation.sa){
				//admin 或者sa
				if (affiliation==Affiliation.none||affiliation==Affiliation.outcast) {
					//点击用户none 或者outcast，显示管理，不显示个人主页
					mTvManager.setVisibility(View.VISIBLE);
					mTvHomePage.setVisibility(View.GONE);
				}else if(affiliation==Affiliation.sa||affiliation==Affiliation.admin||affiliation==Affiliation.owner){
					//点击的用户也有管理权限，就只可以看个人信息，不可以操作管理
					mTvManager.setVisibility(View.GONE);
					mTvHomePage.setVisibility(View.VISIBLE);
				}
			}else{//其他用户，普通用户
				//显示个人信息，关注
				mTvManager.setVisibility(View.GONE);
				mTvHomePage.setVisibility(View.VISIBLE);
			}
			
		}
		
	}

	public void getData(){
		// Uses mRequest and mUserId, so setRequest and setUserId must come first; the whole
		// response, success or failure, is ignored once the sheet is dismissed.
		mRequest.loadDetailInfo(mUserId, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (isDismiss) {
					return;
				}

				if (result.isSuccess()) {
					User anchorInfo = result.getResult_data();
					//用户头像
					ImageUtils.getImageLoader().displayImage(anchorInfo.getHead_image_url(), mUserIcon, ImageUtils.getAvatarOptions());
					//用户昵称
					mTvUserNick.setText(anchorInfo.getNick());
					mTvFansNum.setText(anchorInfo.getF_count());
					mTvVideoNum.setText(anchorInfo.getV_count());
					mTvBBBNum.setText(anchorInfo.getCoin());
					mTvSignature.setText(anchorInfo.getSignature());
					// The ID line shows the id passed to setUserId, not a field of the response.
					mTvUserid.setText("天天乐宝ID: "+mUserId);
					//根据关注状态显示关注文字和背景
					mFollowAnchorStatus = StringUtils.toInt(anchorInfo.getFocus_state());
					// Same mapping as the follow callback: status 1 or 4 shows the followed label
					// and icon, anything else the follow label.
					if (mFollowAnchorStatus==1||mFollowAnchorStatus==4) {//跟主播的关注关系，只要在关注的列表就判断为关注
						mTvFocus.setText(R.string.common_followed);
						mTvFocus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.add_followed_orange), null, null, null);
					}else{//未关注
						mTvFocus.setText(R.string.common_follow);
						mTvFocus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.add_follow_orange), null, null, null);
					}
					if (mCallBack!=null) {
						mCallBack.toChangeAnchorInfo(mFollowAnchorStatus);
					}
							
				}else{
					// Network errors get a fixed message; other failures show the server's
					// message.
					if (result.isNetworkErr()) {//网络错误
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_LONG);

					}else{//服务器返回结果错误
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);

					}
				}		
			}
		});
	}
	
	
	/**
	 * 添加关注
	 * @param userId
	 */
	private void addFollow(String userId){
		mRequest.addFollow(userId, mFocusState);
	}
	
	/**
	 * 取消关注
	 */
	private void cancelFollow(String userId){
		mRequest.cancleFollow(userId, mFocusState);
	}

	@Override
	public void onClick(View v) {
		if (v==mTvReport) {
			if (mCallBack!=null) {
				mCallBack.toShowReport(mUserId);
			}
		}else if(v==mTvManager){//管理
			if (mCallBack!=null) {
				mCallBack.toShowManagerView();
			}
		}else if(v==mTvHomePage){//个人主页
			if (mCallBack!=null) {
				mCallBack.toShowHomePageView(mUserId);
			}
		}else if(v==mTvFocus){//关注
			// A second tap while a follow request is pending only shows a tip and sends nothing.
			if (isClickEnable) {
                ToastUtil.showToast(mContext, R.string.live_follow_tips, Toast.LENGTH_SHORT);

				return;
			}
			isClickEnable = true;
			// The current status picks the request: status 4 sends cancelFollow, status 2 sends
			// addFollow.
			if (mFollowAnchorStatus!=1&&mFollowAnchorStatus!=4) {//未关注
				//需要添加关注
				addFollow(mUserId);
			}else{
				//已关注，删除关注
				cancelFollow(mUserId);
			}
		}else if(v==mTvPersonalChat){//私信
			if (mCallBack!=null) {
				mCallBack.toShowPersonalChatView();
			}
		}
	}
	
	@Override
	public void show() {
		// Clearing the flag before showing lets a reused dialog accept responses again.
		isDismiss = false;
		super.show();
	}
	
	@Override
	public void dismiss() {
		isDismiss = true;
		super.dismiss();
	}
}
