/*
 * Converts dp and sp sizes to pixels with the display metrics of the application singleton, so
 * that instance must exist before any call.
 */
package com.lorratec.tools;

import android.util.TypedValue;

import com.lorratec.DamiTVAPP;

/**
 * 显示单位格式化
 */
public class UnitFormatter {

    /**
     * Truncates the result. For 3dp at density 1.5 this gives 4, while dp2px rounds to 5.
     */
    public static int getDPUnit(int size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, DamiTVAPP.getInstance().getApplicationContext().getResources()
                        .getDisplayMetrics());
        return (int) px;
    }

    public static int getSPUnit(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, DamiTVAPP.getInstance().getApplicationContext().getResources()
                        .getDisplayMetrics());
    }

    public static int dp2px(int dip) {
        final float scale = DamiTVAPP.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values.
        return (int) (dip * scale + 0.5f);
    }


    public static int px2dp(float pxValue){
        final float scale = DamiTVAPP.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale + 0.5f);
    }
}
