/*
 * Draws inline images centred on the text line rather than resting on the baseline. getSize
 * reports the drawable's width and, when metrics are passed in, line metrics that fit its height.
 * draw then shifts the drawable so its middle lines up with the middle of the text.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 主要处理图片居中
 */

public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public MyImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public MyImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float start_x, int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, so (y+ascent + y+descent)/2 is the text's middle, and subtracting
        // half the drawable height gives its top: y 100, ascent -30, descent 8 and height 40 give
        // 89 - 20 = 69.
        int transY = (fm.descent + y + y + fm.ascent) / 2
                - b.getBounds().bottom / 2; // 计算y方向的位移
        canvas.save();
        canvas.translate(start_x, transY); // 绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Ascent and descent are set so they add up to the drawable height: height 40 and font
            // height 48 give top 8 and bottom 32, so ascent -32 and descent 8.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is bounds.right, which is the drawn width when bounds start at 0, as addImg sets
        // them.
        return rect.right;
    }
}
