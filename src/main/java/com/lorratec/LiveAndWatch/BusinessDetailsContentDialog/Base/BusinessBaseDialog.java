/*
 * Bottom-sheet base for the business detail dialogs: it keeps the Context given to either
 * constructor for subclasses and offers two helpers that pin the window to the bottom of the
 * screen at full width. A subclass calls one helper after construction to size its window. onClick
 * does nothing here, so subclasses can pass views they don't handle to it.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;

/**
 * 商家内容弹出层-基类
 */

public class BusinessBaseDialog extends Dialog implements View.OnClickListener
{
    protected Context context;
    public BusinessBaseDialog(@NonNull Context context)
    {
        super(context, R.style.BusinessContentDialogStyle);
        this.context = context;
    }

    public BusinessBaseDialog(@NonNull Context context, @StyleRes int themeResId)
    {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 底部弹窗，宽度铺满，高度扣除16:9播放区域与状态栏
     */
    protected void layoutBottomSheet()
    {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        layoutParams.width = point.x;
        // Height is the screen height minus a 16:9 area as wide as the screen and minus the status
        // bar. point.x * 9 is computed before the integer division, so on a 1080x1920 screen with
        // a 60px status bar: 9720 / 16 = 607, then 1920 - 607 - 60 = 1253.
        layoutParams.height = point.y - point.x * 9/16 - DamiTVAPP.getInstance().getStatusBarHeight();
        window.setAttributes(layoutParams);
    }

    /**
     * 底部弹窗，同上，高度再额外扣除120dp
     */
    protected void layoutBottomSheetAboveInput(){
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        layoutParams.width = point.x;
        // Same sum with a further 120dp removed, converted to pixels for this context; with the
        // numbers above and 120dp at 360px the height is 893.
        layoutParams.height = point.y  -  DamiTVAPP.getInstance().getStatusBarHeight() - point.x * 9 /16 - AndroidUtils.dip2px(context, 120.0F);

        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v)
    {

    }
}
