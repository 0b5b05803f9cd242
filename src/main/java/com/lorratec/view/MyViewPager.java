/*
 * A ViewPager subclass that adds nothing of its own. Both constructors only pass through, so it
 * pages exactly like the support library ViewPager.
 */
package com.lorratec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of CameraLiveActivity's live page.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
