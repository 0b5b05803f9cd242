/*
 * A MallResult over a MallResultList of Product, with accessors that unwrap the list and fall back
 * safely when the request failed.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.Product;

import java.util.ArrayList;

public class ProductListResult extends MallResult<MallResultList<Product>> {

	/**
	 * Returns null unless the code is success and data is present.
	 */
	public ArrayList<Product> getList() {
		ArrayList<Product> list = null;
		if (isSuccess()) {
			MallResultList<Product> mallResultList = getResult_data();
			if (mallResultList != null) {
				list = mallResultList.getResult();
			}
		}
		return list;
	}
	
	/**
	 * Returns 0 when the request failed or no data is present.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		if (isSuccess()) {
			MallResultList<Product> mallResultList = getResult_data();
			if (mallResultList != null) {
				totalCount = mallResultList.getCount();
			}
		}
		return totalCount;
	}
}
