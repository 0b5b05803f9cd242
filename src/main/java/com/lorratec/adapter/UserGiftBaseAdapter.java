/*
 * Feeds a sticky-header list of earnings records. Rows are grouped by the first character of each
 * record's shop name, and that character is both the header id and the key for the precomputed
 * section start indices and letters used by fast scrolling. The header's text comes from the map
 * instead: it is the key of the group whose list contains that row's record. type picks the row
 * layout (1 or any other value) and which texts are filled (1 or 2). Sections are cut wherever the
 * first character changes, and clear and restore drop or recompute the section arrays before
 * notifying the list.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.EarningsRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UserGiftBaseAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    private Character[] mSectionLetters;
    private int[] mSectionIndices;
    private LayoutInflater mInflater;
    private List<EarningsRecord> datas = new ArrayList<EarningsRecord>();
    private Map<String, List<EarningsRecord>> map;
    private int type;

    /**
     * Keeps the given list and map by reference and computes the section arrays from the list
     * right away. Every shop name must be non-empty, because its first character is read.
     */
    public UserGiftBaseAdapter(Context context, List<EarningsRecord> mDatas, Map<String, List<EarningsRecord>> map, int type) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.datas = mDatas;
        this.map = map;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.type = type;

    }

    /**
     * Walks the list once, recording index 0 and every index whose first shop-name character
     * differs from the row before it. Names starting A, A, B, B, C give [0, 2, 4]. An empty list
     * gives an empty array.
     */
    private int[] getSectionIndices() {
        if (datas.isEmpty()) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = datas.get(0).getShop_name().charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < datas.size(); i++) {
            if (datas.get(i).getShop_name().charAt(0) != lastFirstChar) {
                lastFirstChar = datas.get(i).getShop_name().charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Each section letter is the first character of the shop name at that section's starting
     * row.
     */
    private Character[] getSectionLetters() {
        // Picks the first character at each section start; [0, 2, 4] over the example above gives
        // [A, B, C].
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = datas.get(mSectionIndices[i]).getShop_name().charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // type is set only in the constructor, so a recycled view always carries a holder
            // built for the same layout. The type 1 layout has no tvDesc.
            if (type == 1) {
                convertView = mInflater.inflate(R.layout.item_business_none, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.recordNum = (TextView) convertView.findViewById(R.id.profit_record_num);

            } else {
                convertView = mInflater.inflate(R.layout.item_gift_record, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.recordNum = (TextView) convertView.findViewById(R.id.profit_record_num);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Texts are written only for types 1 and 2; with any other type, a recycled row keeps its
        // previous texts.
        if (type == 1) {
            holder.tvTime.setText(datas.get(position).getAdd_time() + "");
            holder.recordNum.setText("3.8");

        } else if (type == 2) {
            holder.tvTime.setText(datas.get(position).getAdd_time() + "");
            holder.tvDesc.setText("祖母的西餐厅");
            holder.recordNum.setText("3.8");
        }
        return convertView;
    }

    /**
     * new method for StickyListHeadersAdapter
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.expand_list_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the key of the group that holds the row at this position.
        Iterator<Map.Entry<String, List<EarningsRecord>>> iter = map.entrySet().iterator();
        // Checks every entry. If the record appears in several lists, the last match in the map's
        // iteration order wins; if it appears in none, a recycled header keeps its old text.
        while (iter.hasNext()) {
            Map.Entry<String, List<EarningsRecord>> entry = iter.next();
            String key = entry.getKey();
            if (entry.getValue().contains(datas.get(position))) {
                holder.text.setText(key);
            }
        }

        return convertView;
    }

    /**
     * just get the first letter
     */
    @Override
    public long getHeaderId(int position) {
        // The id is the first character's code value, for example 66 for 'B', so rows with the
        // same leading character share one sticky header. This is the same rule getSectionIndices
        // uses.
        return datas.get(position).getShop_name().subSequence(0, 1).charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections, every section maps to row 0. Out-of-range sections are clamped: with
        // [0, 2, 4], section 7 gives row 4 and section -1 gives row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section start past the position and returns the section before it. With
        // [0, 2, 4], position 3 stops at i = 2 and returns 1; position 9 falls through to 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Empties the list in place, so the list object the caller passed in is emptied as well.
     */
    public void clear() {
        datas.clear();
        mSectionIndices = new int[0];
        mSectionLetters = new Character[0];
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the sections from the list's current contents, for use after the list has been
     * refilled.
     */
    public void restore() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView tvTime;
        TextView recordNum;
        TextView tvDesc;
    }
}
