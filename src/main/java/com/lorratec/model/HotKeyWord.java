/*
 * Read-only search entry of thirteen string fields. Address, Name, Longitude and Latitude keep
 * capitalised names unlike the rest, and a name-matching mapper such as Gson's default matches
 * field names case-sensitively.
 */
package com.lorratec.model;

public class HotKeyWord {
	private String Address;
	private String distance;
	private String head_image_url;
	private String id;
	private String is_live;
	private String keyword;
	private String Name;
	private String nick;
	private String shop_id;
	private String signature;
	/**
	 * Coordinates are text; Double.parseDouble throws on null or non-numeric input, so check them
	 * before any distance math.
	 */
	private String Longitude;
	private String Latitude;
	private String is_push;

	public String getAddress() {
		return Address;
	}

	public String getDistance() {
		return distance;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public String getId() {
		return id;
	}

	public String getIs_live() {
		return is_live;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return Name;
	}

	public String getNick() {
		return nick;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getSignature() {
		return signature;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getIs_push() {
		return is_push;
	}
}
