/*
 * Holds one ImageView, inflated from refresh_view, that plays a frame animation during a refresh.
 * onRefresh(true) sets the anim_refresh_view image and starts it. It keeps that AnimationDrawable
 * so onRefresh(false) can stop it later.
 */
package com.lorratec.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorratec.R;

/**
 * 下拉刷新的自定义view
 */
public class RefreshView extends FrameLayout {

	private ImageView refreshView;
	private AnimationDrawable drawable;

	public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RefreshView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// 指定父view以获取该layout正确的布局参数，不附加到父view
		refreshView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_view,this, false);
		addView(refreshView);
	}
	
	public void onRefresh(boolean isRefresh) {
		if (isRefresh) {
			refreshView.setImageResource(R.drawable.anim_refresh_view);
			drawable = (AnimationDrawable) refreshView.getDrawable();
			drawable.start();
		} else {
			// drawable is null until the first start, so a stop before any refresh is skipped.
			if (drawable != null) {
				drawable.stop();
			}
		}
	}
}
