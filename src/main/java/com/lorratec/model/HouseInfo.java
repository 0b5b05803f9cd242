/*
 * Holds one house record as string fields only, including flags, counts, coupon amounts, a video
 * URL and fee-related values. Every field has a paired getter and setter with no validation or
 * conversion. Number-like values such as counts and coupons stay as text, so any arithmetic or
 * flag test is left to callers. The class has no toString and does not implement Serializable.
 */
package com.lorratec.model;

public class HouseInfo {
	/**
	 * Flags like this one are kept as raw strings. The class neither parses them nor limits them
	 * to any set of values.
	 */
	private String is_live;
	private String is_push;
	private String coupon;
	private String up_count;
	private String live_up_count;
	private String h_count;
	private String title;
	private String video_url;
	private String history_count;
	private String h_coupon;
	private String live_h_coupon;
	
	private String is_fee;
 	/**
 	 * Kept as text, so an unset fee is null rather than zero.
 	 */
 	private String fee;
	public String getIs_live() {
		return is_live;
	}
	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}
	public String getIs_push() {
		return is_push;
	}
	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getUp_count() {
		return up_count;
	}
	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}
	public String getLive_up_count() {
		return live_up_count;
	}
	public void setLive_up_count(String live_up_count) {
		this.live_up_count = live_up_count;
	}
	public String getH_count() {
		return h_count;
	}
	public void setH_count(String h_count) {
		this.h_count = h_count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getHistory_count() {
		return history_count;
	}
	public void setHistory_count(String history_count) {
		this.history_count = history_count;
	}
	public String getH_coupon() {
		return h_coupon;
	}
	public void setH_coupon(String h_coupon) {
		this.h_coupon = h_coupon;
	}
	public String getLive_h_coupon() {
		return live_h_coupon;
	}
	public void setLive_h_coupon(String live_h_coupon) {
		this.live_h_coupon = live_h_coupon;
	}
	public String getFee_house_id() {
		return fee_house_id;
	}
	public void setFee_house_id(String fee_house_id) {
		this.fee_house_id = fee_house_id;
	}
	public String getIs_fee() {
		return is_fee;
	}
	public void setIs_fee(String is_fee) {
		this.is_fee = is_fee;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getFee_begin_time() {
		return fee_begin_time;
	}
	public void setFee_begin_time(String fee_begin_time) {
		this.fee_begin_time = fee_begin_time;
	}
	public String getFee_end_time() {
		return fee_end_time;
	}
	public void setFee_end_time(String fee_end_time) {
		this.fee_end_time = fee_end_time;
	}
	public String getIs_paid() {
		return is_paid;
	}
	public void setIs_paid(String is_paid) {
		this.is_paid = is_paid;
	}
	/**
	 * These fields are declared after the accessors that use them. Java resolves fields anywhere
	 * in the class body, so the accessors above compile whatever the placement.
	 */
	private String fee_house_id;
 	private String fee_begin_time;
 	private String fee_end_time;
 	private String is_paid;
}
