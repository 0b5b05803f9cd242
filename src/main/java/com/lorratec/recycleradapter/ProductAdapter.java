/*
 * Lists shop products with image, name, list price and a discount price whose parts are drawn at
 * different sizes. Both the cart area and the buy icon of a row open ProductDetailActivity with
 * the product's link and the three ids set through setAllId. The ids are read when a click
 * happens, not when the row binds, so setAllId may be called after the list is shown. addData
 * appends to the list given to the constructor, which is kept by reference, and then redraws every
 * row.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.ProductHolder;
import com.lorratec.model.mall.Product;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.ui.ProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<Product,RecyclerView.ViewHolder> implements MyOnItemClickListener {
    List<Product> productses =new ArrayList<Product>();
    private String userId;
    private String shopId;
    private String anchorId;
    private Context mConctxt;
    public ProductAdapter(Context context,List<Product> mDatas) {
        mConctxt = context;
        this.productses = mDatas;
    }

    public void setAllId(String uId,String shopId,String anchorId){
        userId = uId;
        this.shopId = shopId;
        this.anchorId = anchorId;
    }

    public void addData(List<Product> list) {
        productses.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return productses.size();
    }
    @Override
    public void OnItemClick(View view, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        ImageLoader.getInstance().displayImage(productses.get(position).getImg(), productHolder.ivProduct);
        productHolder.tvContent.setText(productses.get(position).getName());
        productHolder.tvMarkPrice.setText("门市价: "+productses.get(position).getOldprice());
        String price = "¥ "+productses.get(position).getPrice();
        productHolder.tvDiscountPrice.setText(setSpanText(price));
        // Each listener keeps the position from this bind, so a click opens the link of the
        // product bound at that position.
        productHolder.rlShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkurl = productses.get(position).getLinkurl();
                ProductDetailActivity.actives(mConctxt,linkurl,userId,shopId,anchorId);
            }
        });
        productHolder.ivBuyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkurl = productses.get(position).getLinkurl();
                ProductDetailActivity.actives(mConctxt,linkurl,userId,shopId,anchorId);
            }
        });
    }
    /**
     * Builds a SpannableString in three size zones. The first two characters are 6sp, the integer
     * part plus the dot is 8sp, and the decimals are 6sp, with sizes from AndroidUtils.sp2px. For
     * "¥ 12.50" the dot is at 4, so the spans cover 0–2 "¥ ", 2–5 "12." and 5–7 "50".
     */
    public SpannableString setSpanText(String text) {
        // Only an empty string passes this test, and it is replaced with the default price.
        if (text.length()<=1&&TextUtils.isEmpty(text.subSequence(0,text.length()))){
            text = "¥0.00";
        }
        int index = text.indexOf(".");
        // Without a dot the span ranges cannot be found, so the text becomes ¥0.00 with its dot at
        // 2. The spans are then 0–2 "¥0", 2–3 "." and 3–5 "00".
        if (index == -1){
            text = "¥0.00";
            index = text.indexOf(".");
        }
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new AbsoluteSizeSpan(AndroidUtils.sp2px(mConctxt, 6), true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(AndroidUtils.sp2px(mConctxt, 8), true), 2,index+1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(AndroidUtils.sp2px(mConctxt, 6), true), index+1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = View.inflate(parent.getContext(), R.layout.item_product,null);
        ProductHolder holder = new ProductHolder(view);
        return holder;
    }
}
