package com.lorratec.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that can be stretched: in stretch mode it shows two lines and a tap opens or folds the
 * whole text; otherwise it shows one ellipsized line and leaves taps to its row.
 */
public class TextViewStretch extends TextView implements View.OnClickListener {
    private static final int FOLDED_LINES = 2;
    private boolean mExpanded;

    public TextViewStretch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViewAttribute(boolean stretch) {
        setEllipsize(TextUtils.TruncateAt.END);
        mExpanded = false;
        if (stretch) {
            setMaxLines(FOLDED_LINES);
            setOnClickListener(this);
        } else {
            setMaxLines(1);
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        setMaxLines(mExpanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
