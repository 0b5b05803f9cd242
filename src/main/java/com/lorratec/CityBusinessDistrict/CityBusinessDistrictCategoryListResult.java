package com.lorratec.CityBusinessDistrict;

import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictCategory;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

/**
 * Result typed with the categories of a business district.
 */
public class CityBusinessDistrictCategoryListResult extends Result<ArrayList<CityBusinessDistrictCategory>> {
}
