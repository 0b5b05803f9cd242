/*
 * Read-only nearby entry of eight string fields, with distance kept as unparsed text; no
 * constructor or setter assigns them, so each stays null unless filled reflectively.
 */
package com.lorratec.model;

public class Nearby {
	private String distance;
	private String head_image_url;
	private String image_url;
	private String Name;
	private String nick;
	private String shop_id;
	private String uid;
	private String video_url;

	public String getDistance() {
		return distance;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public String getImage_url() {
		return image_url;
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

	public String getUid() {
		return uid;
	}

	public String getVideo_url() {
		return video_url;
	}
}
