/*
 * Binds search results to a RecyclerView from a list of HotKeyWord, using one layout for every
 * row. The type fixed at construction picks the row style: type 1 shows user data (signature,
 * nickname, live badge) and any other value shows place data (distance, address, name). setData
 * replaces the list and addData appends to it, and both refresh the whole view.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.KeyWordHolder;
import com.lorratec.model.HotKeyWord;
import com.lorratec.recycleradapter.BaseRecyclerAdapter;
import com.lorratec.tools.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class KeyWordAdapter extends BaseRecyclerAdapter<HotKeyWord, RecyclerView.ViewHolder> {

    private int mType;

    /**
     * The words list must be non-null, because getItemCount and addData use it directly.
     */
    public KeyWordAdapter(Context context, List<HotKeyWord> words,int type) {
        this.mContext = context;
        this.mWords = words;
        this.mType = type;
    }

    private List<HotKeyWord> mWords;
    private Context mContext;

    public void setData(List<HotKeyWord> focusUsers) {
        mWords = focusUsers;
        notifyDataSetChanged();
    }

    public void addData(List<HotKeyWord> focusUsers) {
        // Appends into the list object that was passed in earlier, so the caller's list grows as
        // well.
        mWords.addAll(focusUsers);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mWords.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeyWordHolder keyWordHolder = (KeyWordHolder)holder;
        // Registers the row click through the base adapter's setOnclick, using the row's position.
        setOnclick(holder.itemView,position);
        if (mType == 1){
            // An empty signature is replaced with fixed placeholder text.
            keyWordHolder.distance.setText(TextUtils.isEmpty(mWords.get(position).getSignature())?"这家伙很懒,什么都没有留下....":mWords.get(position).getSignature());
            keyWordHolder.address.setVisibility(View.GONE);
            keyWordHolder.tvUserName.setText(mWords.get(position).getNick());
            // The live badge shows only when is_live is exactly "1".
            if (mWords.get(position).getIs_live().equals("1")){
                keyWordHolder.ivLiving.setVisibility(View.VISIBLE);
            }else {
                keyWordHolder.ivLiving.setVisibility(View.GONE);
            }
            // Setting the default icon in the else branch keeps a recycled row from showing the
            // previous row's picture.
            if (!TextUtils.isEmpty(mWords.get(position).getHead_image_url())){
                ImageUtils.getImageLoader().displayImage(mWords.get(position).getHead_image_url(),keyWordHolder.cvUserIcon);
            }else {
                keyWordHolder.cvUserIcon.setImageResource(R.drawable.default_head_icon);
            }
        }else {
            // The distance string is divided by 1000 and labelled km, with at most three decimals
            // and trailing zeros dropped: "1500" becomes "1.5km" and "12345" becomes "12.345km". A
            // missing or non-numeric value makes parseDouble throw.
            double mDistance = Double.parseDouble(mWords.get(position).getDistance())/1000;
            DecimalFormat decimalFormat=new DecimalFormat("##.###");
            keyWordHolder.distance.setText(decimalFormat.format(mDistance)+"km");
            keyWordHolder.address.setText(mWords.get(position).getAddress());
            keyWordHolder.tvUserName.setText(mWords.get(position).getName());
            // Place rows never show the live badge.
            keyWordHolder.ivLiving.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mWords.get(position).getHead_image_url())){
                ImageUtils.getImageLoader().displayImage(mWords.get(position).getHead_image_url(),keyWordHolder.cvUserIcon);
            }else {
                keyWordHolder.cvUserIcon.setImageResource(R.drawable.default_head_icon);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_keyword, parent, false);
        KeyWordHolder holder = new KeyWordHolder(view);
        return holder;
    }

}
