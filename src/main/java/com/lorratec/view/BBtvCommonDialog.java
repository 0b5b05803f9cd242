/*
 * Shows a two-button notice dialog built from the dialog_invite_notice layout. The constructor
 * inflates the layout and caches the title, notice, cancel and confirm text views, and every
 * setter then writes text, gravity, visibility or a click listener to one of them. Nothing here
 * dismisses the dialog, so the caller's button listeners decide what each button does.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 直播间里的各种邀请对话框
 */
public class BBtvCommonDialog extends Dialog {

	private Context mContext;
	private TextView mTvTitle;
	private TextView mTvNotice;
	private TextView mTvCancel;
	private TextView mTvConfirm;

	public BBtvCommonDialog(Context context) {
		// 可以设置动画效果
		super(context, R.style.MyDialogStyleBottom_Live);
		mContext = context;
		// The views are looked up here in the constructor, so every setter can be used as soon as
		// the dialog exists.
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_invite_notice);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
	}

	// 设置标题
	public void setTitle(String title) {
		// This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String
		// argument sets the layout's title view, while a CharSequence argument still goes to the
		// window title.
		mTvTitle.setText(title);
	}
	
	public void setTitleGone(){
		mTvTitle.setVisibility(View.GONE);
	}

	// 设置内容
	public void setContent(String content) {
		mTvNotice.setText(content);
	}
	
	public void setContentGravity(int gravity){
		mTvNotice.setGravity(gravity);
	}

	// 设置按钮字
	public void setBtnText(String left, String right) {
		mTvCancel.setText(left);
		mTvConfirm.setText(right);
	}

	public void setBtnCancel(String left) {
		mTvCancel.setText(left);
	}

	public void setBtnConfirm(String right) {
		mTvConfirm.setText(right);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		mTvConfirm.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		mTvCancel.setOnClickListener(listener);
	}
}
