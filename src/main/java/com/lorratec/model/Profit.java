/*
 * Holds earnings figures in which only money is a double and the rest are strings, each with a
 * plain getter and setter.
 */
package com.lorratec.model;

public class Profit {

	private String today_get_coin;
	/**
	 * Defaults to 0.0 when unset, while the string fields default to null. An unset money
	 * therefore looks the same as a real zero.
	 */
	private double money;
	private String rmb;
	private String rebate;
	private String coupon;
	public String getToday_get_coin() {
		return today_get_coin;
	}
	public void setToday_get_coin(String today_get_coin) {
		this.today_get_coin = today_get_coin;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getRmb() {
		return rmb;
	}
	public void setRmb(String rmb) {
		this.rmb = rmb;
	}
	public String getRebate() {
		return rebate;
	}
	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	
}
