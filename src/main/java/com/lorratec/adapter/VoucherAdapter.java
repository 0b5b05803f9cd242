package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.lorratec.R;

import java.util.List;

/**
 * One voucher number input per entry; each row is an EditText that keeps what was typed.
 */
public class VoucherAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;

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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voucher, parent, false);
            ((EditText) convertView).setText(mDatas.get(position));
        }
        return convertView;
    }
}
