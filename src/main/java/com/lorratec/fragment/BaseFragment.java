package com.lorratec.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorratec.http.Request;
import com.lorratec.ui.BaseActivity;

/**
 * Base for the app's fragments: context, activity and Request of the host, its wait dialog, and lazy
 * loading. isVisible follows the pager's visible hint and hide/show; each change to visible calls lazyload().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;
	protected Activity mActivity;
	protected Request mRequest;
	protected boolean isVisible;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
		mContext = mActivity;
		// Tagged with the host activity's name, so the activity's onStop cancels these requests too.
		mRequest = Request.getInstance(mActivity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			lazyload();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isVisible = !hidden;
		if (isVisible) {
			lazyload();
		}
	}

	/** Loads the data once the view exists and the fragment is visible. */
	protected abstract void lazyload();

	@Override
	public void onClick(View v) {
	}

	/** The wait dialog is the host activity's. */
	public void hideWaitDialog() {
		if (mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).hideWaitDialog();
		}
	}
}
