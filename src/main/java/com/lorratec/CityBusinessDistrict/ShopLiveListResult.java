package com.lorratec.CityBusinessDistrict;

import com.lorratec.Data.CityBusinessDistrict.ShopLiveList;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

/**
 * Result typed with the shops of a business district with their lives.
 */
public class ShopLiveListResult extends Result<ArrayList<ShopLiveList>> {
}
