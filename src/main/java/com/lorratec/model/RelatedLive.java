/*
 * Read-only related-live entry of six strings; no setters exist, so values come only from
 * reflective filling.
 */
package com.lorratec.model;

public class RelatedLive {
	private String image_url;
	private String nick;
	private String title;
	private String uid;
	private String vid;
	private String video_url;

	public String getImage_url() {
		return image_url;
	}

	public String getNick() {
		return nick;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getVid() {
		return vid;
	}

	public String getVideo_url() {
		return video_url;
	}
}
