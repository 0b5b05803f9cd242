package com.lorratec.model;

import java.util.List;

public class RechargeType {
	private List<PayPriceOption> items;
	private String partner;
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
}
