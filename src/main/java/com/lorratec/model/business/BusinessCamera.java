/*
 * Read-only camera entry of four strings: a type, a video URL and two image URLs, one named
 * realtime; there are no setters.
 */
package com.lorratec.model.business;

public class BusinessCamera {
	private String image_url;
	private String realtime_image_url;
	private String type;
	private String video_url;

	public String getImage_url() {
		return image_url;
	}

	public String getRealtime_image_url() {
		return realtime_image_url;
	}

	public String getType() {
		return type;
	}

	public String getVideo_url() {
		return video_url;
	}
}
