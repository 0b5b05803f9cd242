/*
 * Read-only pair of a content string and a head image URL.
 */
package com.lorratec.model;

public class Comment {
	private String content;
	private String head_image_url;

	public String getContent() {
		return content;
	}

	public String getHead_image_url() {
		return head_image_url;
	}
}
