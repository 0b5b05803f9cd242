package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.lorratec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One voucher number input per entry; each row is an EditText that keeps what was typed. Rows are
 * kept, not recycled, so getView(i, ...) is row i even while it is scrolled out of view.
 */
public class VoucherAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;
    private final List<EditText> mRows = new ArrayList<EditText>();

    public VoucherAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        while (mRows.size() <= position) {
            EditText row = (EditText) LayoutInflater.from(mContext).inflate(R.layout.item_voucher, parent, false);
            row.setText(mDatas.get(mRows.size()));
            mRows.add(row);
        }
        return mRows.get(position);
    }

    /**
     * The entries were rebuilt from the rows, so each row, a new one too, takes its entry's text
     * again.
     */
    @Override
    public void notifyDataSetChanged() {
        getView(mDatas.size() - 1, null, null);
        for (int i = 0; i < mRows.size(); i++) {
            mRows.get(i).setText(i < mDatas.size() ? mDatas.get(i) : "");
        }
        super.notifyDataSetChanged();
    }
}
