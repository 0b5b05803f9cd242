/*
 * Lays out share targets as centred text cells, each with its icon drawn above the name. setData
 * swaps in two parallel lists, names and drawable resource ids, where entry i of each describes
 * cell i. The count follows the names list.
 */
package com.lorratec.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of BbtvLiveShareDialog: each name under its icon.
 */
public class ShareGridAdapter extends BaseAdapter {
    /**
     * Both lists start empty, so the grid shows nothing before setData is called.
     */
    private List<String> names = new ArrayList<String>();
    private List<Integer> icons = new ArrayList<Integer>();

    public void setData(List<String> names, List<Integer> icons) {
        this.names = names;
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        item.setGravity(Gravity.CENTER);
        item.setText(names.get(position));
        // Only a top drawable is set; the zeros leave the left, right and bottom empty. The icons
        // list must be at least as long as names, or binding a cell with no icon throws.
        item.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(position), 0, 0);
        return item;
    }
}
