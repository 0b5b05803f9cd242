/*
 * Shows withdrawal records as rows with a status title, date, bank, card type, amount and a masked
 * card number. It keeps its own record list, set in the constructor and grown by addData, and
 * binding reads from it by position. Tapping a row's bottom area opens the detail screen for that
 * record's id.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.ExtralRecordHolder;
import com.lorratec.model.ExtractRecord;
import com.lorratec.tools.DateUtil;
import com.lorratec.ui.ExtralRecordDetailActivity;

import java.util.List;

public class ExtralListAdapter extends BaseRecyclerAdapter<String ,RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Holds the records used for counting and binding.
     */
    private List<ExtractRecord> mDatas;

    public ExtralListAdapter(List<ExtractRecord> l, Context context) {
        mContext = context;
        mDatas=l;
    }

    /**
     * Appends only; no refresh notice is posted here.
     */
    public void addData(List<ExtractRecord> list) {
        mDatas.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExtralRecordHolder extralHolder = (ExtralRecordHolder) holder;
        setOnclick(holder.itemView,position);

        final ExtractRecord records = mDatas.get(position);
        String status = records.getStatus();
        // Status codes 1, 2 and 3 map to pending, succeeded and refused; any other value sets no
        // title.
        if(status.equals("1")){
            extralHolder.title.setText("等待处理");
        }
        else if(status.equals("2")){
            extralHolder.title.setText("提现成功");
        }
        else if(status.equals("3")){
            extralHolder.title.setText("提现被拒绝");
        }
        String sDate = records.getAdd_time();
        // The stored time is parsed as a whole number and multiplied by 1000, so it is read as
        // seconds and passed on as milliseconds.
        long ldate = Long.parseLong(sDate)*1000;
        extralHolder.time.setText(DateUtil.formatDate(ldate, "yyyy年MM月dd日"));
        extralHolder.bankName.setText(records.getBank_name());
        extralHolder.typeName.setText(records.getCard_type());
        extralHolder.money.setText("" + records.getExtract_number());
        // 卡号只显示末四位，其余以 * 遮盖
        String cardNum = records.getCard_number();
        // For a 16-character number the loop builds "**** **** **** " and then the last four
        // characters: positions 0 to 10 become stars with a space before positions 4 and 8,
        // position 11 adds "* ", and positions 12 to 15 are copied. Numbers longer than 16 get "**
        // " at the fifth-from-last place instead.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cardNum.length(); i++) {
            char chatCard = cardNum.charAt(i);
            if(i>cardNum.length()-5){
                sb.append(chatCard);
            }
            else if(i==cardNum.length()-5) {
                if(cardNum.length()>16){
                    sb.append("** ");

                }else {
                    sb.append("* ");
                }

            }
            else {
                if(i%4==0&&i!=0) {
                    sb.append(" ");
                }
                sb.append("*");
            }
        }
        extralHolder.cardNum.setText(sb.toString());
        // A new listener on each bind captures this record, so a recycled row opens the record it
        // now shows.
        extralHolder.rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtralRecordDetailActivity.actives(mContext, records.getExtract_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_extral_record, parent, false);
        ExtralRecordHolder holder = new ExtralRecordHolder(view);
        return holder;
    }
}
