/*
 * Shows per-member room actions in a bottom-docked dialog: a toggle on mTvBusinessMute, a toggle
 * on mTvBusinessSetAdmin, plus block, report and cancel views. setData or setUserInfo must run
 * before any click, because refreshUI picks the visible toggles and their labels from the viewer's
 * and the target's affiliations, and onClick reads the target's uid. A click can reach two
 * listeners: BusinessPowerCallBack gets the XmppUser, and BusinessPowerListener gets the ChatUser,
 * which only setUserInfo provides. The dialog dismisses itself after every click.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ds.xmpp.extend.model.ChatUser;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.R;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class BusinessPowerDialog extends Dialog implements View.OnClickListener {
	private TextView mTvBusinessMute;
	private TextView mTvBusinessBlock;
	private TextView mTvBusinessReoport;
	private TextView mTvBusinessSetAdmin;
    private TextView mTvDialogDismiss;

	private Context mContext;
	/** 本人角色 */
	private Affiliation mCurrentAffiliation;
	/** 目标用户在房间内的角色 */
	private Affiliation mTargetAffiliation;
	/** 目标用户 */
	private XmppUser mTargetUser;

	private BusinessPowerCallBack mCallBack;
	/** The newer screens' listener and the member they opened the dialog for. */
	private BusinessPowerListener mListener;
	/**
	 * Set only by setUserInfo. After a bare setData call, the listener receives null or the
	 * ChatUser from an earlier setUserInfo.
	 */
	private ChatUser mChatUser;
	public BusinessPowerDialog(Context context){
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		this.setCanceledOnTouchOutside(true);
		initView();
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		p.width = m.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(p);


	}
	
	private void initView(){
		setContentView(R.layout.dialog_business_power);
		
		mTvBusinessMute=(TextView) findViewById(R.id.tv_business_mute);
		mTvBusinessBlock = (TextView) findViewById(R.id.tv_business_block);
		mTvBusinessReoport= (TextView) findViewById(R.id.tv_business_report);
		mTvBusinessSetAdmin= (TextView) findViewById(R.id.tv_business_admin);
        mTvDialogDismiss= (TextView) findViewById(R.id.tv_dialog_cancel);
		

        mTvBusinessMute.setOnClickListener(this);
		mTvBusinessBlock.setOnClickListener(this);
		mTvBusinessReoport.setOnClickListener(this);
		mTvBusinessSetAdmin.setOnClickListener(this);
        mTvDialogDismiss.setOnClickListener(this);
	}

	/**
	 * 设置回调（管理员解禁、拉黑、举报、禁言）
	 * @param callback
	 */
	public void setCallback(BusinessPowerCallBack callback){
		mCallBack=callback;
	}

	public void setBusinessPowerListener(BusinessPowerListener listener) {
		mListener = listener;
	}

	/**
	 * Keeps the ChatUser for BusinessPowerListener and converts it to an XmppUser for the callback
	 * path, so one call serves both listener kinds.
	 */
	public void setUserInfo(ChatUser user, Affiliation currentAffiliation, Affiliation targetAffiliation) {
		mChatUser = user;
		setData(LiveRoomPresenter.xmppUser(user), currentAffiliation, targetAffiliation);
	}

	/**
	 * 设置用户数据
	 * @param user
	 * @param currentAffiliation 自己的角色
	 * @param targetAffiliation 目标的角色
	 */
	public void setData(XmppUser user,Affiliation currentAffiliation,Affiliation targetAffiliation){
		mCurrentAffiliation=currentAffiliation;
		mTargetAffiliation=targetAffiliation;
		mTargetUser=user;
		refreshUI();
	}

	/**
	 * 根据不同的用户类型控制UI
	 */
	private void refreshUI(){
		// For the owner, each target role gets its own visibilities. A target with affiliation
		// none shows live_set_admin and live_set_block; an admin target shows only
		// live_cancel_admin; an outcast shows only live_cancel_block; an sa target shows neither.
		if(mCurrentAffiliation==Affiliation.owner){
			//房主：按目标角色显示设置管理员/禁言
			if(mTargetAffiliation==Affiliation.none){
				mTvBusinessSetAdmin.setVisibility(View.VISIBLE);
				mTvBusinessSetAdmin.setText(R.string.live_set_admin);
				mTvBusinessSetAdmin.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_admin),null,null);

				mTvBusinessMute.setVisibility(View.VISIBLE);
				mTvBusinessMute.setText(R.string.live_set_block);
				mTvBusinessMute.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_mute),null,null);

				
			}else if(mTargetAffiliation==Affiliation.admin){
				mTvBusinessSetAdmin.setVisibility(View.VISIBLE);
				mTvBusinessSetAdmin.setText(R.string.live_cancel_admin);
				mTvBusinessSetAdmin.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_unadmin),null,null);

				mTvBusinessMute.setVisibility(View.GONE);
				
			}else if(mTargetAffiliation==Affiliation.outcast){

				mTvBusinessSetAdmin.setVisibility(View.GONE);

				mTvBusinessMute.setVisibility(View.VISIBLE);
				mTvBusinessMute.setText(R.string.live_cancel_block);
				mTvBusinessMute.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_unmute),null,null);

			}else if(mTargetAffiliation==Affiliation.sa){

				mTvBusinessSetAdmin.setVisibility(View.GONE);
				mTvBusinessMute.setVisibility(View.GONE);
			}
			
		}else if(mCurrentAffiliation==Affiliation.admin||mCurrentAffiliation==Affiliation.sa){

			// Admin and sa viewers never get the admin toggle. They can set a block on a plain
			// member or cancel one on an outcast, and the toggle hides for any staff target.
			mTvBusinessSetAdmin.setVisibility(View.GONE);
			if(mTargetAffiliation==Affiliation.none){
				mTvBusinessMute.setVisibility(View.VISIBLE);
				mTvBusinessMute.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_mute),null,null);
				mTvBusinessMute.setText(R.string.live_set_block);
			}else if(mTargetAffiliation==Affiliation.outcast){
				mTvBusinessMute.setVisibility(View.VISIBLE);
				mTvBusinessMute.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.icon_business_unmute),null,null);
				mTvBusinessMute.setText(R.string.live_cancel_block);
			}else if(mTargetAffiliation==Affiliation.sa||mTargetAffiliation==Affiliation.admin||mTargetAffiliation==Affiliation.owner){

				mTvBusinessMute.setVisibility(View.GONE);
	

			}
		}else{

			// Any other viewer role, including null before setData, sees neither toggle; the block
			// and report views keep their layout visibility.
			mTvBusinessSetAdmin.setVisibility(View.GONE);
			mTvBusinessMute.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {

		// The uid is read before the clicked view is known, so this requires setData or
		// setUserInfo to have run.
		String uid=mTargetUser.getUid();
		if(v==mTvBusinessMute&&(mCallBack!=null)){
			// An outcast target gets toRestpose and anyone else gets toBlock. toRestpose is also
			// what removing an admin sends below.
			if(mTargetAffiliation!=Affiliation.outcast) {
				mCallBack.toBlock(uid, mTargetUser);
			}else {
				mCallBack.toRestpose(uid, mTargetUser);
			}
		}else if(v==mTvBusinessBlock&&(mCallBack!=null)){
			mCallBack.toBlack();
		}else if(v==mTvBusinessReoport&&(mCallBack!=null)){
			mCallBack.toReport(uid);
		}else if(v==mTvBusinessSetAdmin&&(mCallBack!=null)){
			if(mTargetAffiliation!=Affiliation.admin) {
				mCallBack.toBeAdmin(uid, mTargetUser);
			}else {
				mCallBack.toRestpose(uid, mTargetUser);
			}
		}
		// Runs independently of the callback branch, so one click may notify both listeners.
		// Report, cancel and any other view count as a dismissal here.
		if (mListener != null) {
			if (v == mTvBusinessSetAdmin) {
				mListener.onPowerActionGrant(uid, mChatUser);
			} else if (v == mTvBusinessMute) {
				mListener.onPowerActionMute(uid, mChatUser);
			} else if (v == mTvBusinessBlock) {
				mListener.onPowerActionKick(uid, mChatUser);
			} else {
				mListener.onPowerDismissed();
			}
		}
		// Every click closes the dialog after notifying, whether or not a listener handled it.
		dismiss();
	}
	/** The newer screens' form of the callback: a grant, a mute or a kick of the member shown. */
	public interface BusinessPowerListener {
		/**
		 * Every method defaults to doing nothing, so implementers override only the actions they
		 * handle.
		 */
		default void onPowerActionGrant(String uid, ChatUser user) {
		}

		default void onPowerActionMute(String uid, ChatUser user) {
		}

		default void onPowerActionKick(String uid, ChatUser user) {
		}

		default void onPowerDismissed() {
		}
	}

	/**
	 * Callback path taking the converted XmppUser. toBlack carries nothing, and toReport carries
	 * only the uid.
	 */
	public interface BusinessPowerCallBack{

		void toBlock(String uid, XmppUser user);
		void toRestpose(String uid, XmppUser user);
		void toBeAdmin(String uid, XmppUser user);
		void toBlack();
		void toReport(String uid);
	}
}
