/*
 * Shows a list of string-keyed maps as checkable rows in the platform's simple_list_item_checked
 * layout. Each map's "text" value becomes the label and its "check" value sets the check mark. The
 * adapter reads the caller's list on every bind, so later changes to those maps show after
 * notifyDataSetChanged.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.HashMap;
import java.util.List;

/**
 * The choices of a drop-down list: each entry's "text", checked when its "check" is "1".
 */
public class PPWListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, Object>> mData;

    public PPWListAdapter(Context context, List<HashMap<String, Object>> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_checked, parent, false));
        // String.valueOf turns a missing "text" into the word "null" instead of throwing.
        view.setText(String.valueOf(mData.get(position).get("text")));
        // Only the String "1" checks a row; a missing key, the Integer 1 or "true" all leave it
        // unchecked.
        view.setChecked("1".equals(mData.get(position).get("check")));
        return view;
    }
}
