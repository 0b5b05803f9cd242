/*
 * Binds a list of User records to item_been_video rows showing shop name, title, click count,
 * formatted add time and address. The list given to the constructor is kept by reference and must
 * not be null; addData appends to that same list and redraws. Rows are recycled through a
 * ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.DateUtil;

import java.util.List;

/**
 * 已采集的视频
 */
public class BeenVideoAdapterTwo extends BaseAdapter {

    private Context mContext;
    private List<User> mDatas;

    public BeenVideoAdapterTwo(List<User> datas,Context context) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // Needs a non-null list from the constructor; there is no null guard.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_been_video
                    ,parent,false);
            holder = new ViewHolder();
            holder.shopName = (TextView) convertView.findViewById(R.id.been_shop_name);
            holder.beenTitle = (TextView) convertView.findViewById(R.id.been_title);
            holder.pCount = (TextView) convertView.findViewById(R.id.been_p_count);
            holder.beenTime = (TextView) convertView.findViewById(R.id.been_time);
            holder.beenAddress = (TextView) convertView.findViewById(R.id.been_address);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
       User user = mDatas.get(position);
        holder.shopName.setText(user.getName());
        holder.beenTitle.setText(user.getTitle());
        holder.pCount.setText(mDatas.get(position).getClick_num());
        // add_time must hold a decimal number: it is parsed to a long before
        // DateUtil.getDateString formats it, so a non-numeric or null value throws
        // NumberFormatException.
        holder.beenTime.setText(DateUtil.getDateString(Long.parseLong(mDatas.get(position).getAdd_time())));
        holder.beenAddress.setText(user.getAddress());
        return convertView;
    }

    public void addData(List<User> list) {
        // Appends to the constructor's list itself, so the caller's list grows too.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView shopName,beenTitle,pCount,beenTime,beenAddress;
    }
}
