/*
 * Fills a list with exactly one placeholder row whose text depends on a reason code. The code is
 * set in the constructor or later through setNoDataReason. Each new holder is a NoDataHolder,
 * which is why binding can cast to it. Changing the reason calls notifyDataSetChanged, so the
 * single row is bound again with the new text.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.NoDataHolder;

public class NoDataAdapter extends BaseRecyclerAdapter<Integer,RecyclerView.ViewHolder>{
    /**
     * 无网络
     */
    public static final int REASON_NO_NETWORK = 0x01;
    /**
     * 无数据
     */
    public static final int REASON_NO_DATA = 0x00;

    public static final int REASON_SEE_GIRLS_PLAY = 0x02;
    /**
     * Holds one of the REASON_ codes; any other value binds an empty message.
     */
    private int mNoDataReason;
    private Context mContext;

    public NoDataAdapter(Context context, int reason) {
        mNoDataReason = reason;
        mContext = context;
    }
    public void setNoDataReason(int reason) {
        mNoDataReason = reason;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoDataHolder noDataHolder = (NoDataHolder) holder;
        if (mNoDataReason == REASON_NO_NETWORK){
            noDataHolder.tvNoData.setText("网络不给力, 再刷新一下吧");
        }else if (mNoDataReason == REASON_NO_DATA){
            noDataHolder.tvNoData.setText(R.string.not_conten);
        }else if (mNoDataReason == REASON_SEE_GIRLS_PLAY){
            noDataHolder.tvNoData.setText(R.string.to_see_girls_play);
        }else{
            noDataHolder.tvNoData.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = View.inflate(parent.getContext(), R.layout.recycler_item_no_data, null);
        NoDataHolder holder = new NoDataHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count is one whatever the reason, so the placeholder row is always present.
        return 1;
    }
}
