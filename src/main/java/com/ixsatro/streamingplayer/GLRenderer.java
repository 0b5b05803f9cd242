/*
 * Passes a GLSurfaceView's rendering callbacks to native code: surface creation, size changes and
 * each frame go to native methods, and every call carries the index given to the constructor.
 */
package com.ixsatro.streamingplayer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer{

	private int mIndex;
    private final String TAG = "(02)PlayerGLRenderer";

	public GLRenderer(int index){
		mIndex = index;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeRenderInit(mIndex);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeRenderResize(width, height, mIndex);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRenderFrame(mIndex);
	}
	
	/**
	 * Releases the native render state for this index. Unlike the other calls, this is not a
	 * GLSurfaceView callback, so the owner must call it; a later onSurfaceCreated runs
	 * nativeRenderInit again.
	 */
	public void notifyPausing() {
		nativeRenderDeinit(mIndex);
	}

	public native void nativeSetScreenMode(int mode, int index);
	public native void nativeRenderInit(int index);
	public native void nativeRenderResize(int w, int h, int index);
	public native void nativeRenderFrame(int index);
	public native void nativeRenderDeinit(int index);
}
