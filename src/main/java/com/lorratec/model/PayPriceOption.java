/*
 * Read-only option of four strings; price is text, not a number.
 */
package com.lorratec.model;

public class PayPriceOption {
	private String id;
	private String name;
	private String price;
	private String product_desc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_desc() {
		return product_desc;
	}
}
