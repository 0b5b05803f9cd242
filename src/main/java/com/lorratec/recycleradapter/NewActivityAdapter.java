/*
 * Shows a list of ActiveInfo items, one row each, with the item's content and its date range. The
 * list given to the constructor is kept by reference, and its size is the row count, so changes to
 * it show once the adapter is notified.
 */
package com.lorratec.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.ActivityInfoHolder;
import com.lorratec.model.ActiveInfo;

import java.util.ArrayList;
import java.util.List;

public class NewActivityAdapter  extends BaseRecyclerAdapter<ActiveInfo,ActivityInfoHolder>{
    private List<ActiveInfo> activeInfos = new ArrayList<ActiveInfo>();
    public NewActivityAdapter(List<ActiveInfo> activeInfos) {
        this.activeInfos = activeInfos;
    }
    @Override
    public ActivityInfoHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = View.inflate(parent.getContext(), R.layout.item_activity,null);
        ActivityInfoHolder holder = new ActivityInfoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ActivityInfoHolder holder, int position) {
        holder.tvActivity.setText(activeInfos.get(position).content);
        // The two dates are joined with 至, so start A and end B show as "A至B".
        holder.tvTime.setText(activeInfos.get(position).start_date+"至"+activeInfos.get(position).end_date);
    }

    @Override
    public int getItemCount() {
        return activeInfos.size();
    }
}
