/*
 * Binds three row types to two layouts. Banner rows and category rows both use the text layout and
 * show their names joined with " | ". Shop rows use their own layout and show the shop's name and
 * address. Each row's type decides which of its lists or shop data is read.
 */
package com.lorratec.CityBusinessDistrict;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.CityBusinessDistrict.AdBannerData;
import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictCategory;
import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictData;
import com.lorratec.R;

import java.util.ArrayList;

/**
 * The rows of a business district: one of its banners' titles, one of its category names, then
 * one per shop (name and address). The city id is that of the district.
 */
public class CityBusinessDistrictAdapter extends BaseMultiItemQuickAdapter<CityBusinessDistrictData, BaseViewHolder> {

    private String cityId;

    public CityBusinessDistrictAdapter(String cityId) {
        // Passing null starts the adapter with no rows; the items are supplied later.
        super(null);
        this.cityId = cityId;
        // Banner and category rows share a layout, so both must bind only tv_district_text.
        addItemType(CityBusinessDistrictData.DISTRICT_BANNER_DATA, R.layout.item_district_text);
        addItemType(CityBusinessDistrictData.DISTRICT_CATEGORY_DATA, R.layout.item_district_text);
        addItemType(CityBusinessDistrictData.DISTRICT_SHOP_LIVE_LIST, R.layout.item_district_shop);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBusinessDistrictData item) {
        // A fresh list on each bind means names from a recycled row never carry over.
        ArrayList<String> names = new ArrayList<String>();
        switch (item.getItemType()) {
            case CityBusinessDistrictData.DISTRICT_BANNER_DATA:
                for (AdBannerData banner : item.getAdBannerDataList()) {
                    names.add(banner.getTitle());
                }
                // Titles "A" and "B" become "A | B"; one title shows alone, and an empty list
                // gives an empty string.
                helper.setText(R.id.tv_district_text, TextUtils.join(" | ", names));
                break;
            case CityBusinessDistrictData.DISTRICT_CATEGORY_DATA:
                for (CityBusinessDistrictCategory category : item.getCategoryList()) {
                    names.add(category.getName());
                }
                helper.setText(R.id.tv_district_text, TextUtils.join(" | ", names));
                break;
            case CityBusinessDistrictData.DISTRICT_SHOP_LIVE_LIST:
                // A shop row needs a non-null getShopLiveList; banner and category rows never read
                // it.
                helper.setText(R.id.tv_business_name, item.getShopLiveList().getName());
                helper.setText(R.id.tv_business_address, item.getShopLiveList().getAddress());
                break;
        }
    }
}
