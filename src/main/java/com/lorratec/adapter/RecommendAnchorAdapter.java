package com.lorratec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratec.http.Request;
import com.lorratec.model.User;
import com.lorratec.ui.BaseActivity;
import com.lorratec.view.RecommendAnchorItem;

import java.util.ArrayList;

/**
 * One row: the recommended anchors' grid (RecommendAnchorItem), shown when the user follows nobody who is live or has videos.
 */
public class RecommendAnchorAdapter extends BaseAdapter {

	private RecommendAnchorItem mItem;

	public RecommendAnchorAdapter(BaseActivity activity, Request request, ArrayList<User> users) {
		mItem = new RecommendAnchorItem(activity, request);
		mItem.setData(users);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mItem;
	}
}
