/*
 * Bottom sheet with up to two action rows and a cancel row, for acting on one room member. The top
 * row and its divider start hidden and appear only through isShowTopBtn. Taps on the two action
 * rows go to the BottomListDialogCallBack, and cancel dismisses. setListener wraps a
 * BottomListListener in that callback, so the bottom row's current text picks ban or unban for the
 * nick stored by addItem.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorratec.R;

public class BBtvBottomListDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private BottomListDialogCallBack mCallBack;
	private TextView mTvTop;
	private TextView mTvBottom;
	private TextView mTvCancel;
	private View mDividerBelowTop;
	private String mNick;


	public BBtvBottomListDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();
		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The window is drawn at 90% opacity, so the screen behind shows through slightly.
		lp.alpha = 0.9f;
		lp.width = wm.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}

	/** The newer screens' form: the top action makes the member an admin, the bottom one mutes or unmutes them. */
	public interface BottomListListener {
		void onSetManager();

		void banUser(String nick);

		void unbanUser(String nick);
	}

	public void setListener(final BottomListListener listener) {
		setBottomListCallBack(new BottomListDialogCallBack() {
			public void topClick() {
				listener.onSetManager();
			}

			public void bottomClick() {
				// The choice rests on the visible label: only text equal to the live_cancel_block
				// string leads to unban, and any other text leads to ban. addItem or setBtnText
				// must therefore use that exact resource string for the unban case.
				if (mContext.getString(R.string.live_cancel_block).equals(mTvBottom.getText().toString())) {
					listener.unbanUser(mNick);
				} else {
					listener.banUser(mNick);
				}
			}
		});
	}

	/** The member (room nick) and the action shown for them. */
	public void addItem(String nick, String text) {
		mNick = nick;
		mTvBottom.setText(text);
	}

	public void setShowCancel(boolean show) {
		mTvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBottomListCallBack(BottomListDialogCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public void setBtnText(String top, String bottom){
		mTvTop.setText(top);
		mTvBottom.setText(bottom);
	}

	public void isShowTopBtn(boolean isShow){
		if (isShow) {
			mTvTop.setVisibility(View.VISIBLE);
			mDividerBelowTop.setVisibility(View.VISIBLE);
		}else {
			mTvTop.setVisibility(View.GONE);
			mDividerBelowTop.setVisibility(View.GONE);
		}
	}

	private void initView() {
		setContentView(R.layout.dialog_bottom_list);
		mTvTop = (TextView) findViewById(R.id.tv_top);
		// Hidden until a caller opts in with isShowTopBtn(true).
		mTvTop.setVisibility(View.GONE);
		mDividerBelowTop = findViewById(R.id.divider_below_top);
		mDividerBelowTop.setVisibility(View.GONE);
		mTvBottom = (TextView) findViewById(R.id.tv_bottom);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);

		mTvTop.setOnClickListener(this);
		mTvBottom.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvTop) {
			// Action rows never dismiss the dialog themselves; without a callback, the tap is
			// simply ignored.
			if (null != mCallBack)
				mCallBack.topClick();

		} else if (v == mTvBottom) {
			if (null != mCallBack)
				mCallBack.bottomClick();

		} else if (v == mTvCancel) {
			dismiss();

		}
	}

	public interface BottomListDialogCallBack {
		public void topClick();

		public void bottomClick();

	}

}
