package com.lorratec.Data;

import com.lorratec.Data.CityBusinessDistrict.ShopLiveList;

/**
 * A shop that a shop page features (精选), listed as the city's shops are.
 */
public class BusinessChoice extends ShopLiveList {
}
