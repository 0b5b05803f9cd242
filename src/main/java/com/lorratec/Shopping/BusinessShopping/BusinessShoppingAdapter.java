/*
 * Binds Product rows into the item_product layout. Each row shows the product image through the
 * shared ImageLoader, the name, and the market and discount prices, each formatted through a
 * string resource. formatPrice builds a separate price string with three text sizes. trackEvent
 * sends a click event with shop and product fields to Umeng analytics. The Context given to the
 * constructor is kept for string lookup, size conversion and analytics.
 */
package com.lorratec.Shopping.BusinessShopping;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.model.mall.Product;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表适配器
 */
public class BusinessShoppingAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    private Context context;

    public BusinessShoppingAdapter(Context context) {
        super(R.layout.item_product);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Product product) {
        bindProduct(helper, product);
    }

    /**
     * Protected, so a subclass can change how a row is filled while convert stays as it is; each
     * price is passed as the format argument of its string resource.
     */
    protected void bindProduct(BaseViewHolder helper, Product product) {
        ImageLoader.getInstance().displayImage(product.getImg(),
                (ImageView) helper.getView(R.id.iv_product), ImageUtils.getDefaultOptions());
        helper.setText(R.id.tv_content, product.getName());
        helper.setText(R.id.tv_market_price, context.getString(R.string.business_shopping_market_price, product.getOldprice()));
        helper.setText(R.id.tv_discount_price, context.getString(R.string.business_shopping_discount_price, product.getPrice()));
    }

    /**
     * Splits the string into three size runs: the first two characters and the fraction digits at
     * 6sp, and the part from the third character through the decimal point at 8sp. Example:
     * "¥12.50" has its point at index 3, so "¥1" is small, "2." is large and "50" is small. The
     * argument must not be null.
     */
    public SpannableString formatPrice(String priceString) {
        // Only an empty string passes this test, and it becomes "¥0.00".
        if (priceString.length() <= 1 && TextUtils.isEmpty(priceString.subSequence(0, priceString.length()))) {
            priceString = "¥0.00";
        }
        int decimalIndex = priceString.indexOf(".");
        // A string with no decimal point, such as "¥12", is also replaced by "¥0.00", whose point
        // is at index 2.
        if (decimalIndex == -1) {
            priceString = "¥0.00";
            decimalIndex = priceString.indexOf(".");
        }
        SpannableString spStr = new SpannableString(priceString);
        // The false flag makes AbsoluteSizeSpan treat the size as pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(AndroidUtils.sp2px(context, 6),
                false);
        spStr.setSpan(ass, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ass = new AbsoluteSizeSpan(AndroidUtils.sp2px(context, 8), false);
        spStr.setSpan(ass, 2, decimalIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ass = new AbsoluteSizeSpan(AndroidUtils.sp2px(context, 6), false);
        spStr.setSpan(ass, decimalIndex + 1, priceString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spStr;
    }

    /**
     * 友盟点击统计
     * @param event 事件名称
     * @param shopName 店铺名称
     * @param id 店铺id或用户id
     * @param productUrl 商品url
     * @param productName 商品名称
     * @param key id对应的统计键
     */
    public void trackEvent(String event, String shopName, String id, String productUrl, String productName, String key) {
        // The id goes under the key the caller chooses, such as "shop_id" or "user_id"; shop_url
        // carries the product link that is passed in.
        Map<String, String> map = new HashMap<>();
        map.put("shop_name", shopName);
        map.put(key, id);
        map.put("shop_url", productUrl);
        map.put("goods_name", productName);
        MobclickAgent.onEvent(context, event, map);
    }
}
