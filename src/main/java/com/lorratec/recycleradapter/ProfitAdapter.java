/*
 * Lists earnings records in one of two styles, fixed by the type given to the constructor. Type 1
 * shows the currency value and hides the description. Any other type hides the currency icon and
 * shows the shop name and the divided amount. Both styles show the add time, formatted through
 * DateUtil with the pattern yyyy-MM-dd.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.ProfitHolder;
import com.lorratec.model.EarningsRecord;
import com.lorratec.tools.DateUtil;

import java.util.List;

public class ProfitAdapter extends BaseRecyclerAdapter<EarningsRecord, RecyclerView.ViewHolder> {
    private Context mContext;
    private List<EarningsRecord> mDatas;
    private int mType;
    public ProfitAdapter(Context context,List<EarningsRecord> data,int type){
        mContext=context;
        mDatas=data;
        mType=type;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfitHolder profitHolder=(ProfitHolder)holder;
        // mType never changes after construction, so every row hides the same view and no branch
        // has to make it visible again.
        if (mType==1){
            profitHolder.tvDesc.setVisibility(View.GONE);
            profitHolder.recordNum.setText(mDatas.get(position).getCurrency());
            profitHolder.tvTime.setText(DateUtil.formatDate(mDatas.get(position).getAdd_time(),"yyyy-MM-dd"));
        }else{
            profitHolder.ivCurreny.setVisibility(View.GONE);
            profitHolder.tvDesc.setText(mDatas.get(position).getShop_name());
            profitHolder.recordNum.setText(mDatas.get(position).getDivided_amount()+"");
            profitHolder.tvTime.setText(DateUtil.formatDate(mDatas.get(position).getAdd_time(),"yyyy-MM-dd"));
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflating with the parent and false applies the layout's own params without attaching
        // the view, which RecyclerView does itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_gift_record, parent, false);
        ProfitHolder holder=new ProfitHolder(view);
        return holder;
    }
}
