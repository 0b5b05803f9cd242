/*
 * Pairs an album id with its image URL; both can be read and set.
 */
package com.lorratec.model;

public class AlbumInfo {
	private String album_id;
	private String image_url;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
