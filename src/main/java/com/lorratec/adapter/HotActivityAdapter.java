/*
 * Shows activities grouped under section titles in an expandable list. The groups are the keys of
 * a LinkedHashMap, so they appear in insertion order, and the children are each key's list. Group
 * and child lookups turn the key set into an array on each call and index it by position. The
 * status badge and counter wording of each child row depend on the title of the group it sits
 * under. changeData swaps in a whole new map and refreshes the list.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.HotActivity;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.StringUtils;
import com.lorratec.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HotActivityAdapter extends BaseExpandableListAdapter {
    private LinkedHashMap<String, ArrayList<HotActivity>> map;
    private Context mContext;

    public HotActivityAdapter(Context context) {
        mContext = context;
    }

    @Override
    public HotActivity getChild(int groupPosition, int childPosition) {
        // With keys A and B, group 1 resolves to B's list and childPosition then indexes into it.
        // The map must be set first.
        return map.get(map.keySet().toArray()[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            // The holder caches the row's views in the view tag, so recycled rows skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_activity, null);
            ((RatioFrameLayout) convertView.findViewById(R.id.fl)).setRatio(0.35f);
            hodler.mActivityImg = (ImageView) convertView.findViewById(R.id.iv_hot_activity);
            hodler.mActivityStateTv = (TextView) convertView.findViewById(R.id.tv_activity_state);
            hodler.mActivityNumberTv = (TextView) convertView.findViewById(R.id.tv_activity_number);
            // The alpha is on the 0-255 scale, so 60 leaves the background about 24% opaque.
            hodler.mActivityNumberTv.getBackground().setAlpha(60);//设置背景透明度

            hodler.mActivityDescTv = (TextView) convertView.findViewById(R.id.tv_hot_activity_desc);
            hodler.mActivityDateTv = (TextView) convertView.findViewById(R.id.tv_activity_date);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }


        String group = getGroup(groupPosition);
        HotActivity HotActivity = getChild(groupPosition, childPosition);
        ImageLoader.getInstance().displayImage(HotActivity.getImgage(), hodler.mActivityImg);
        hodler.mActivityDescTv.setText(HotActivity.getTitle());
        // Both dates are converted to numbers with StringUtils.toLong, formatted as yyyy/MM/dd and
        // joined by a double dash.
        String date = DateUtil.formatDate(StringUtils.toLong(HotActivity.getStart_date()), "yyyy/MM/dd") + "——" + DateUtil.formatDate(StringUtils.toLong(HotActivity.getEnd_date()), "yyyy/MM/dd");
        hodler.mActivityDateTv.setText(date);
        String numberText;
        // Under "活动预告" the row shows view-count wording and an upcoming badge, and under "正在进行" it
        // shows participant wording and an in-progress badge. Any other title falls through to the
        // ended style with grey text.
        if (group.equals("活动预告")) {
            numberText = String.format("%s人已查看", HotActivity.getClick_num());
            hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_notice_bg));
            hodler.mActivityStateTv.setText("即将开始");
            hodler.mActivityStateTv.setTextColor(Color.WHITE);
        } else if (group.equals("正在进行")) {
            numberText = String.format("%s人已参与", HotActivity.getClick_num());
            hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_started_bg));
            hodler.mActivityStateTv.setText("进行中");
            hodler.mActivityStateTv.setTextColor(Color.WHITE);
        } else {
            numberText = String.format("%s人已参与", HotActivity.getClick_num());
            hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_end_bg));
            hodler.mActivityStateTv.setText("已结束");
            hodler.mActivityStateTv.setTextColor(Color.rgb(180, 180, 180));  //darkishGray
        }

        hodler.mActivityNumberTv.setText(numberText);


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (map == null) {
            return 0;
        }
        try {
            // Any lookup failure, such as a position past the last key, returns 0 instead of
            // throwing.
            return map.get(map.keySet().toArray()[groupPosition]).size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getGroup(int groupPosition) {
        // Unlike the count methods this has no null check, and it relies on being called only for
        // positions below getGroupCount.
        return (String) map.keySet().toArray()[groupPosition];
    }

    @Override
    public int getGroupCount() {
        if (map == null) {
            return 0;
        }
        return map.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is built on every call, and convertView is ignored.
        TextView textView = new TextView(mContext);
        textView.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 3));
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setPadding(AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6));
        String group = getGroup(groupPosition);
        textView.setText(group);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow items when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void changeData(LinkedHashMap<String, ArrayList<HotActivity>> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    /**
     * Holds the child row's views, stored as the row's tag.
     */
    static class ViewHodler {
        private ImageView mActivityImg;
        private TextView mActivityDateTv;
        private TextView mActivityDescTv;
        private TextView mActivityNumberTv;
        private TextView mActivityStateTv;
    }
}
