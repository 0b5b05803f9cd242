/*
 * Scales a view on both axes between normal size and 1.3 times that size over 300 ms, one method
 * growing it and one shrinking it back. Each animation starts from a fixed value rather than the
 * view's current scale, so calling them in alternation keeps the two consistent.
 */
package com.lorratec.tools;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public class AnimationUtils {
	/** 动画效果 ，view长大 */
	public static void increasePropertyAnimation(Context context,View v){
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
		// Both scale axes run in one ObjectAnimator, so width and height change together.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, holderX, holderY);
		anim.setDuration(300);
		anim.start(); 
	}
	/** 动画效果 ，view恢复正常 */
	public static void OutPropertyAnimation(Context context,View v){
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, holderX, holderY);
		anim.setDuration(300);
		anim.start(); 
	}
}
