/*
 * Wraps one row of the district list for a multi-type adapter, and its type chooses which of three
 * payloads the row uses: a banner list, a category list or one shop with its lives. getItemType
 * returns whatever setType stored, which is 0 until set and matches none of the three constants.
 * Nothing ties the payload to the type, so callers must set a type that agrees with the payload
 * they fill.
 */
package com.lorratec.Data.CityBusinessDistrict;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 包含轮播图，
 * 热门直播商店,
 * 带菜单的商店列表
 */

public class CityBusinessDistrictData implements MultiItemEntity {
    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<AdBannerData> getAdBannerDataList() {
        return mAdBannerDataList;
    }

    public void setAdBannerDataList(ArrayList<AdBannerData> adBannerDataList) {
        mAdBannerDataList = adBannerDataList;
    }

    public ArrayList<CityBusinessDistrictCategory> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(ArrayList<CityBusinessDistrictCategory> categoryList) {
        mCategoryList = categoryList;
    }

    public ShopLiveList getShopLiveList() {
        return mShopLiveList;
    }

    public void setShopLiveList(ShopLiveList shopLiveList) {
        mShopLiveList = shopLiveList;
    }

    private ArrayList<AdBannerData> mAdBannerDataList;

    private ArrayList<CityBusinessDistrictCategory> mCategoryList;

    private ShopLiveList mShopLiveList;


    private int type;

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * These are the row types getItemType reports; the activity's click handler acts only on
     * DISTRICT_SHOP_LIVE_LIST.
     */
    public static final int DISTRICT_BANNER_DATA = 1;
    public static final int DISTRICT_CATEGORY_DATA = 2;
    public static final int DISTRICT_SHOP_LIVE_LIST = 3;

}
