/*
 * Read-only holder of a video entry's seven string fields; no constructor or setter assigns them,
 * so each stays null unless a deserializer sets them by reflection.
 */
package com.lorratec.model;

public class BBtvVideo {
	private String click_num;
	private String image_url;
	private String Name;
	private String share_url;
	private String shop_id;
	private String uid;
	private String video_url;

	public String getClick_num() {
		return click_num;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getName() {
		return Name;
	}

	public String getShare_url() {
		return share_url;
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
