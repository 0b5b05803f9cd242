/*
 * Builds grid cells from two parallel arrays, pairing the text at each index with the drawable
 * resource at the same index and stacking them vertically in a new white cell. The count follows
 * the text array only, so the resource array must be at least as long. One click listener, set
 * through setOnClickListener, is shared by all cells, and each cell is told apart by its view id.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.tools.AndroidUtils;

public class GridViewAdapter extends BaseAdapter {

	private String[] mTexts;
	private int[] mRes;
	private View.OnClickListener mOnClickListener;

	public GridViewAdapter(String[] texts, int[] res) {
		mTexts = texts;
		mRes = res;
	}

	@Override
	public int getCount() {
		// A null text array gives an empty grid instead of failing.
		return mTexts == null ? 0 : mTexts.length;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the text or the resource.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	public void setOnClickListener(View.OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new cell is built on every call and the recycled view is ignored, so nothing from an
		// earlier row carries over.
		Context context = viewGroup.getContext();
		LinearLayout ll = new LinearLayout(context);
		// The icon wraps its width and gets a fixed height of 20dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				AndroidUtils.dip2px(context, 20.0f));
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(mRes[i]);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, AndroidUtils.dip2px(context, 3.0f), 0, 0);
		textView.setText(mTexts[i]);
		ll.setPadding(0, AndroidUtils.dip2px(context, 28.0f), 0, AndroidUtils.dip2px(context, 28.0f));
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.addView(imageView, lp);
		ll.addView(textView);
		// The cell's id is set to its position only when a listener exists, so the listener can
		// read getId() to find the tapped cell; the third cell, for example, reports id 2.
		if(mOnClickListener != null) {
			ll.setId(i);
			ll.setOnClickListener(mOnClickListener);
		}
		return ll;
	}
}
