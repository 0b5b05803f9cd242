/*
 * Renders the pull-to-refresh header from refresh_header: a hint text, a hidden time text and an
 * icon that plays a frame animation. The owner calls setProgress while the user pulls,
 * onRefresh(true) when a refresh starts, and onRefresh(false) plus onFinish when it ends.
 * mIsOnRefresh links onRefresh and setProgress, so pull hints cannot overwrite the loading text
 * during a refresh. setProgress and onFinish post their work to the view's message queue, so it
 * runs on the UI thread after the current event.
 */
package com.lorratec.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends FrameLayout {
	static final int ROTATION_ANIMATION_DURATION = 1200;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private TextView hintTv;
	private TextView timeTv;
	private boolean mIsOnRefresh = false;

	private ImageView circleIv;// 加载的图标
	private Animation loadAnimation;
	private Animation mRotateAnimation;
	private AnimationDrawable mAnimLoading;
	/**
	 * Progress percentage at or above which the hint switches to the release prompt; 100 means the
	 * header is fully pulled out.
	 */
	private static final int max = 100;

	public PullToRefreshView(Context context) {
		super(context);
		initView();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.refresh_header, this);
		hintTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview); // 下拉提示
		timeTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_time); // 刷新时间
		timeTv.setVisibility(View.GONE);
		circleIv = (ImageView) view.findViewById(R.id.iv_refresh_circle);

		// 加载动画
		circleIv.setImageResource(R.drawable.refresh_loading_anim);
		// The drawable set just above must be an animation list, or this cast throws.
		mAnimLoading = (AnimationDrawable) circleIv.getDrawable();
	}
	
	public void setProgress(int progress) {
		
		post(new Runnable() {
			
			@Override
			public void run() {
				timeTv.setText(getTime());
				
				if (!mIsOnRefresh) {
					// Progress arrives as dy*100/refreshHeight with dy capped at refreshHeight, so
					// only a full pull reaches 100. A value of 99 still shows the pull prompt.
					if (progress >= max) {
						hintTv.setText("松开后刷新");
					} else {
						hintTv.setText("下拉可以刷新");
					}
				}
			}
		});
		
	}
	
	public void onRefresh(boolean isRefresh) {
		mIsOnRefresh = isRefresh;
		
		if (isRefresh) {
			hintTv.setText("正在加载中...");
			timeTv.setText(getTime());
			circleIv.clearAnimation();
			mAnimLoading.start();
		} else {
			circleIv.clearAnimation();
			if (mAnimLoading != null && mAnimLoading.isRunning()) {
				mAnimLoading.stop();
				// Rewinds to the first frame so the next refresh shows the icon from its start.
				mAnimLoading.selectDrawable(0);
			}
		}
	}
	
	public String getTime() {
		// A new formatter is built on each call and gives month-day hour:minute in the default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		Date d1 = new Date(System.currentTimeMillis());
		String t1 = format.format(d1);
		
		return t1;
	}

	/**
	 * Stops the animation like onRefresh(false), but later on the UI thread and without clearing
	 * mIsOnRefresh, so callers also call onRefresh(false).
	 */
	public void onFinish() {

		post(new Runnable() {
			
			@Override
			public void run() {
				circleIv.clearAnimation();
				
				if (mAnimLoading != null && mAnimLoading.isRunning()) {
					mAnimLoading.stop();
					mAnimLoading.selectDrawable(0);
				}
				
			}
		});
		
	}
}
