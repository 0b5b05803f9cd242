/*
 * Read-only gift description of ten string fields; numeric ones such as price, continuity_max_time
 * and start_play_gift_num are kept as text, and nothing in the class parses or assigns them.
 */
package com.lorratec.model;

public class Gift {
	private String continuity;
	private String continuity_max_time;
	private String currency_type;
	private String gid;
	private String gift_gif;
	private String image;
	private String name;
	/**
	 * Text, so arithmetic needs a parse first, which fails on null or non-numeric values.
	 */
	private String price;
	private String show_type;
	private String start_play_gift_num;

	public String getContinuity() {
		return continuity;
	}

	public String getContinuity_max_time() {
		return continuity_max_time;
	}

	public String getCurrency_type() {
		return currency_type;
	}

	public String getGid() {
		return gid;
	}

	public String getGift_gif() {
		return gift_gif;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getShow_type() {
		return show_type;
	}

	public String getStart_play_gift_num() {
		return start_play_gift_num;
	}
}
