/*
 * Read-only payment method made of a PayPriceOption list plus five strings; getItems returns the
 * stored list itself, so changes through it change this object.
 */
package com.lorratec.model;

import java.util.List;

public class RechargeType {
	private List<PayPriceOption> items;
	private String partner;
	private String payment_name;
	private String image;
	private String private_key;
	private String seller;

	public List<PayPriceOption> getItems() {
		return items;
	}

	public String getPartner() {
		return partner;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public String getSeller() {
		return seller;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getImage() {
		return image;
	}
}
