/*
 * Read-only pair of strings, order_amount and order_no, with no setters.
 */
package com.lorratec.model;

public class PayOrder {
	private String order_amount;
	private String order_no;

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_no() {
		return order_no;
	}
}
