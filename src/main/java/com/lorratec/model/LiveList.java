package com.lorratec.model;

import java.io.Serializable;

/**
 * Serializable live entry of eleven string fields. Most have setters so callers can fill or patch
 * an entry. click_num, realtime_image_url and type have only getters, so they keep whatever they
 * got at creation or by reflection.
 */
public class LiveList implements Serializable {
	private String click_num;
	private String image_url;
	private String is_shop;
	private String nick;
	private String realtime_image_url;
	private String shop_id;
	private String shop_name;
	private String type;
	private String uid;
	private String vid;
	private String video_url;

	public String getClick_num() {
		return click_num;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getIs_shop() {
		return is_shop;
	}

	/**
	 * is_shop is a string flag, so callers set and compare text rather than a boolean.
	 */
	public void setIs_shop(String is_shop) {
		this.is_shop = is_shop;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getRealtime_image_url() {
		return realtime_image_url;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Setters store the reference as given with no null check, so passing null clears the field.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
