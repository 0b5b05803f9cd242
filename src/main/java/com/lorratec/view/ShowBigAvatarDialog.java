/*
 * Shows one image over the whole screen in a full-screen black-theme dialog, fitted inside the
 * screen with its aspect ratio kept. showDialog starts loading the image from the URL into the
 * single ImageView and shows the dialog straight away. A tap on the image dismisses it.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorratec.tools.ImageUtils;

/**
 * Full-screen view of one picture; a tap closes it.
 */
public class ShowBigAvatarDialog extends Dialog {
    private final ImageView mImageView;

    public ShowBigAvatarDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The window is stretched to match parent in both directions as well, so the image view
        // actually fills the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void showDialog(String url) {
        ImageUtils.getImageLoader().displayImage(url, mImageView);
        show();
    }
}
