/*
 * An image button whose click behaviour depends on a numeric state. It installs itself as the
 * view's click listener and keeps the caller's listener, then forwards the click, asks for
 * confirmation first, or ignores it. changeState sets both the state and the image level, and
 * getNextState pairs state 1 with 3 and state 2 with 4.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorratec.fragment.YSXDialogFragment;

public class WithFousButton extends ImageView implements View.OnClickListener {

	private View.OnClickListener mClickListener;
	private Dialog mConfirmDialog;
	
	public WithFousButton(Context context) {
		super(context);
	}

	public WithFousButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Registers this object as the real listener so onClick can gate every click. The caller's
		// listener is kept and is only invoked from onClick or from the dialog's confirm action.
		super.setOnClickListener(this);
		mClickListener = l;
	}
	
	/**
	 * Starts at 5, a state for which onClick does nothing and getNextState returns 5.
	 */
	private int mCurrentState = 5;
	@Override
	public void onClick(View v) {
		
		// states 1 and 4 ask for confirmation before unfollowing
		if(mCurrentState == 1 
				|| mCurrentState == 4) {
            
			YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext())
					.setCancelable(true)
                    .setTitle("提示")
                    .setContent("确定要取消关注么？")
                    .setConfirmListener(mClickListener)
                    .create();
			mConfirmDialog = dialog.createDialog(getContext(),
					WithFousButton.this, false);
			mConfirmDialog.show();
		
		} else if(mCurrentState <= 4 
				&& mCurrentState >= 1){
			if(mClickListener != null) mClickListener.onClick(v);
		}
	}
	
	public int getCurrentState() {
		return mCurrentState;
	}
	
	public int getNextState() {
		if(mCurrentState == 1) {
			return 3;
		} else if(mCurrentState == 3) {
			return 1;
		} else if(mCurrentState == 2) {
			return 4;
		} else if(mCurrentState == 4) {
			return 2;
		} else {
			return 5;
		}
	}
	
	public void changeState(int status) {
		mCurrentState = status;
		// The image level lets a level-list drawable, if one is set, show a different picture for
		// each state.
		setImageLevel(status);
	}
	
	private boolean isShow;
	private int pullImageViewState;

	public void setShowWithFousBtn(boolean isShow) {
		this.isShow = isShow;
	}

	public void setPullImageViewState(int status) {
		pullImageViewState = status;
	}

}
