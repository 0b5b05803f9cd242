/*
 * Three equal-width wheels share one change handler. It recomputes the day range for the chosen
 * month before reporting.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels; each pick reports the chosen date (month counted from 1).
 */
public class DateWheelView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private WhellViewScrollListener mListener;

    public interface WhellViewScrollListener {
        void onScrollResult(int year, int month, int day);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Years run from 1900 to the current year, starting at 1990.
        mYearPicker = addPicker(1900, Calendar.getInstance().get(Calendar.YEAR), 1990);
        mMonthPicker = addPicker(1, 12, 1);
        // A maximum of 31 fits the starting month, January.
        mDayPicker = addPicker(1, 31, 1);
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setScrollListener(WhellViewScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        // Cleared so that only the year, the month and day 1 are set. Calendar months start at 0,
        // hence the −1.
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        // February 2000 gives 29 and February 1900 gives 28. NumberPicker lowers a value above the
        // new maximum, so day 31 becomes 28 or 29 before it is reported.
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (mListener != null) {
            mListener.onScrollResult(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
        }
    }
}
