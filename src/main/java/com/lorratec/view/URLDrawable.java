package com.lorratec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable placed in text before its picture is loaded; draws the picture set later over its
 * own bounds.
 */
public class URLDrawable extends BitmapDrawable {
    private Drawable mDrawable;

    public URLDrawable(Context context) {
        super(context.getResources(), (Bitmap) null);
    }

    public void setDrawable(BitmapDrawable drawable) {
        mDrawable = drawable;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.setBounds(getBounds());
            mDrawable.draw(canvas);
        }
    }
}
