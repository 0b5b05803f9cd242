// Replacement for the com.lee.pullrefresh library: a header or footer row of a given height
// with a spinner shown while refreshing, a hint for the current state and an optional
// last-updated line.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final TextView mTimeView;
    private State mState = State.NONE;

    public LoadingLayout(Context context, int heightDp) {
        super(context);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContainer.addView(mProgressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mTimeView = new TextView(context);
        mTimeView.setVisibility(GONE);
        texts.addView(mHintView);
        texts.addView(mTimeView);
        mContainer.addView(texts);
        int height = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setState(State.RESET);
    }

    /** The text shown in the given state. */
    protected abstract CharSequence hintFor(State state);

    public void show(boolean show) {
        mContainer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTimeView.setText(label);
        mTimeView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setState(State state) {
        mState = state;
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        mHintView.setText(hintFor(state));
    }

    @Override
    public State getState() {
        return mState;
    }
}
