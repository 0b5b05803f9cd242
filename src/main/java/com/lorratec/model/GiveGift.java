/*
 * Read-only pair of strings, user_coin and user_coupon, with no setters.
 */
package com.lorratec.model;

public class GiveGift {
	private String user_coin;
	private String user_coupon;

	public String getUser_coin() {
		return user_coin;
	}

	public String getUser_coupon() {
		return user_coupon;
	}
}
