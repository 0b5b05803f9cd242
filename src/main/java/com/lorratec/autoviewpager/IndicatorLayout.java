/*
 * Draws one small dot per carousel image and marks the current one selected; the dot's look comes
 * from a selector drawable keyed on the selected state.
 */
package com.lorratec.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorratec.R;
import com.lorratec.tools.UnitFormatter;

/**
 * <pre>
 *  Indicator小白点
 * </pre>
 */
public class IndicatorLayout extends LinearLayout {


	private ImageView CurrentItem;
	private int CurrentPosition = -1;

	public IndicatorLayout(Context context) {
		super(context);
	}

	public IndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLength(int length) {
		removeAllViews();
		int px = UnitFormatter.dp2px(5);
		// All the dots share this one 5dp-square LayoutParams with a 5dp left margin.
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(px,px);
		ps.leftMargin=UnitFormatter.dp2px(5);
		for (int i = 0; i < length; i++) {
			ImageView view = new ImageView(getContext());
			view.setLayoutParams(ps);
			view.setBackgroundResource(R.drawable.selector_indicator_bg);
			addView(view);
		}
		// Resetting the remembered position makes the next setCurrentItem update the dots even for
		// the same index.
		CurrentPosition = -1;

	}

	public void setCurrentItem(int position) {
		if (CurrentPosition != position) {
			// Accepts a virtual index and takes it modulo the dot count, so 1073741824 with 3 dots
			// selects dot 1. setLength must have added at least one dot before this is called.
			ImageView view = (ImageView) getChildAt(position%getChildCount());
			if (view != null) {
				
				view.setSelected(true);
				// Deselects the dot chosen last time.
				if (CurrentItem!=null) {
					CurrentItem.setSelected(false);
				}
				CurrentItem = view;
				
				
			}
			CurrentPosition = position;
		}
	}

}
