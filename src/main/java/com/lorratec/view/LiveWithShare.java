/*
 * A plain View that adds no drawing, measuring or state; its three constructors only pass their
 * arguments through, both in code and when inflated.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LiveWithShare extends View {

    public LiveWithShare(Context context) {
        super(context);
    }

    public LiveWithShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWithShare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
