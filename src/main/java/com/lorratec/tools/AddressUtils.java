/*
 * Loads a province and city table once, at construction, from a JSON raw resource parsed with
 * Gson, then answers lookups against that in-memory list. Name lookups go through
 * getProvinceForName before searching that province's cities, while getCityName scans provinces
 * and their cities by id. The lookups return null when input is empty or nothing matches.
 */
package com.lorratec.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.model.City;
import com.lorratec.model.Province;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressUtils {
	/**
	 * Set only by the constructor and read by every lookup below.
	 */
	private List<Province> provinceList;

	@SuppressWarnings("unchecked")
	public AddressUtils() {
		// 解析流
		InputStream in = DamiTVAPP.getInstance().getResources()
				.openRawResource(R.raw.zone);
		String zoneS = StringUtils.getString(in);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Province
		// objects rather than untyped maps.
		this.provinceList = gson.fromJson(zoneS,
				new TypeToken<ArrayList<Province>>() {
				}.getType());

	}

	public List<Province> getProvinceList() {
		return this.provinceList;
	}

	/**
	 * 获取市列表
	 * 
	 * @param position
	 * @return
	 */
	public List<City> getCityList(int position) {
		if (this.provinceList == null || this.provinceList.size() <= 0) {
			return null;
		}
		// position indexes the list returned by getProvinceList; an index outside it throws.
		return provinceList.get(position).getCity();
	}
	
	/**
	 * 根据省的名称获取省的信息
	 * @param name
	 * @return
	 */
	public Province getProvinceForName(String name){
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		if (this.provinceList != null && this.provinceList.size() > 0) {
			for (Province province : this.provinceList) {
				// Matching is an exact, case-sensitive String.equals, and the first province with
				// that name wins.
				if (name.equals(province.getName())) {
					return province;
				}
			}
		}
		
		return null;
	}

	/**
	 * 获取根据省的名称和市的名称获取市的信息
	 * @param provinceName
	 * @param cityName
	 * @return
	 */
	public City getCity(String provinceName, String cityName) {
		if (StringUtils.isEmpty(cityName)) {
			return null;
		}
		// An empty or unknown province name yields null here, so the city search is skipped.
		Province province = getProvinceForName(provinceName);
		if (province != null) {
			List<City> cityList = province.getCity();
			if (cityList != null && cityList.size() > 0) {
				for (City city : cityList) {
					if (cityName.equals(city.getName())) {
						return city;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据省id和市id获取市名
	 * @param provinceId
	 * @param cityId
	 * @return
	 */
	public String getCityName(String provinceId,String cityId){
		String cityName = null;
		if (StringUtils.isEmpty(provinceId) || StringUtils.isEmpty(cityId)) {
			return cityName;
		}
		// Ids are compared as strings, and the first matching city inside the matching province
		// supplies the name.
		for (Province province : this.provinceList) {
			if (provinceId.equals(province.getProvinceID())) {
				
				for (City city : province.getCity()) {
					if (cityId.equals(city.getCityID())) {
						return city.getName();
					}
				}
				
			}
		}
		
		return cityName;
	}
}
