/*
 * Read-only order record of eight string fields; amounts and times such as order_amount and
 * payment_time are kept as text, not numbers or dates.
 */
package com.lorratec.model;

public class OrderRecord {
	private String add_time;
	private String get_number;
	private String status;
	private String order_no;
	/**
	 * Kept as text; any sum needs a parse first, which fails on null or non-numeric values.
	 */
	private String order_amount;
	private String additional_yb;
	private String payment_type;
	private String payment_time;

	public String getAdd_time() {
		return add_time;
	}

	public String getGet_number() {
		return get_number;
	}

	public String getStatus() {
		return status;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getAdditional_yb() {
		return additional_yb;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getPayment_time() {
		return payment_time;
	}
}
