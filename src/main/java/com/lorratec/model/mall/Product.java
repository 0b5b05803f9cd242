package com.lorratec.model.mall;

import com.lorratec.model.Products;

/**
 * A product of the mall API; its fields are those of Products.
 */
public class Product extends Products {

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
