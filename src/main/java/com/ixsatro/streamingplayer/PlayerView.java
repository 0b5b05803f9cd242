package com.ixsatro.streamingplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface one native player draws into, through its own GLRenderer of the same index.
 */
public class PlayerView extends GLSurfaceView {
	private final int mIndex;
	private final GLRenderer mRenderer;

	public PlayerView(Context context, int index) {
		super(context);
		mIndex = index;
		mRenderer = new GLRenderer(index);
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public GLRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * mode is one of Const.kScreenModeAspectFit, kScreenModeAspectFill, kScreenModeFill.
	 */
	public void setScreenFillMode(final int mode) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.nativeSetScreenMode(mode, mIndex);
			}
		});
		requestRender();
	}
}
