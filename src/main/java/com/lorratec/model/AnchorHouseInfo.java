package com.lorratec.model;

/**
 * Carries a share URL and a title, exposed through getters only.
 */
public class AnchorHouseInfo {
	private String share_url;
	private String title;

	public String getShare_url() {
		return share_url;
	}

	public String getTitle() {
		return title;
	}
}
