/*
 * Shows a list of users, one LiveVideoItem per row, and each row gets its user through setData.
 * changeData keeps the caller's list itself, addData appends to it, and both refresh the view.
 * Until either is called, the count is zero.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratec.model.User;
import com.lorratec.view.LiveVideoItem;

import java.util.ArrayList;

/**
 * The followed users' lives and videos, one LiveVideoItem a row; a user marked live shows the live badge and audience.
 */
public class HomeFocusAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<User> mList;

	public HomeFocusAdapter(Context context) {
		mContext = context;
	}

	public void changeData(ArrayList<User> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<User> list) {
		if (mList == null) {
			mList = new ArrayList<User>();
		}
		// Appends into the list changeData last stored, so a list the caller passed there grows as
		// well.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and setData then binds the new position's user to it.
		LiveVideoItem item = convertView == null ? new LiveVideoItem(mContext) : (LiveVideoItem) convertView;
		item.setData(getItem(position));
		return item;
	}
}
