/*
 * Lists share targets for a share board, pairing each name with the icon resource at the same
 * index. setData appends to the existing lists instead of replacing them and does not refresh, so
 * calling it twice doubles every entry.
 */
package com.lorratec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

import java.util.ArrayList;
import java.util.List;

public class LiveShareAdapter extends BaseAdapter {
	private List<String> mListMediaName = new ArrayList<String>();
	private List<Integer> mListMediaResource = new ArrayList<Integer>();

	/**
	 * The two lists must have equal length, because the count follows the names and each row reads
	 * the icon at the same index.
	 */
	public void setData(List<String> mWechatName, List<Integer> mWechatResourse) {
		mListMediaName.addAll(mWechatName);
		mListMediaResource.addAll(mWechatResourse);
	}

	@Override
	public int getCount() {
		return mListMediaName.size();
	}

	@Override
	public String getItem(int position) {
		return mListMediaName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is ignored.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_share, null);

		ImageView iv = (ImageView) view.findViewById(R.id.umeng_socialize_shareboard_image);
		TextView tv = (TextView) view.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
		iv.setImageResource(mListMediaResource.get(position));
		tv.setText(mListMediaName.get(position));
		return view;
	}
}
