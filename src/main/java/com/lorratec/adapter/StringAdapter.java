/*
 * Shows a list of strings, one TextView per row, and reuses row views through a holder stored in
 * the view's tag. setData swaps in the caller's list and redraws it.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 某提示文字的Adapter
 */
public class StringAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mListStrings = new ArrayList<>();

	public StringAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> strings) {
		// The list is stored by reference and must not be null, because getCount calls size on it.
		mListStrings = strings;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListStrings.size();
	}

	@Override
	public String getItem(int position) {
		return mListStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// The holder is tagged only on first inflation; reused views get it back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_string_layout, null);
			viewHolder.testView = (TextView) convertView
					.findViewById(R.id.tv_item_menu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.testView.setText(mListStrings.get(i));
		return convertView;
	}

	static final class ViewHolder {
		private TextView testView;

	}
}
