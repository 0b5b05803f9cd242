package com.lorratec.CityBusinessDistrict;

import com.lorratec.Data.CityBusinessDistrict.AdBannerData;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

/**
 * Result typed with the banners of a business district.
 */
public class AdBannerListResult extends Result<ArrayList<AdBannerData>> {
}
