/*
 * Read-only record of four strings plus add_time, the one field held as a long; nothing in the
 * class assigns them, so unset values are 0 and null.
 */
package com.lorratec.model;

public class EarningsRecord {
	private long add_time;
	private String currency;
	private String divided_amount;
	private String shop_name;
	private String shop_order_number;

	public long getAdd_time() {
		return add_time;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDivided_amount() {
		return divided_amount;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_order_number() {
		return shop_order_number;
	}
}
