/*
 * Caches the views of one product row: an image, description, market and discounted price texts, a
 * buy-goods image and a shop-car layout, each resolved by id in the constructor.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;

public class ProductHolder extends BaseViewHolder {
    public ImageView ivProduct;
    public TextView tvContent;
    public TextView tvMarkPrice;
    public TextView tvDiscountPrice;
    public ImageView ivBuyGoods;
    public RelativeLayout rlShopCar;

    public ProductHolder(View itemView) {
        super(itemView);
        ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        tvMarkPrice = (TextView) itemView.findViewById(R.id.tv_market_price);
        tvDiscountPrice = (TextView) itemView.findViewById(R.id.tv_discount_price);
        ivBuyGoods = (ImageView) itemView.findViewById(R.id.iv_buy_goods);
        // rlShopCar is typed RelativeLayout, so the rl_shop_car view in the layout must be one, or
        // the cast throws.
        rlShopCar = (RelativeLayout) itemView.findViewById(R.id.rl_shop_car);
    }
}
