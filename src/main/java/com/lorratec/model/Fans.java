package com.lorratec.model;

import java.io.Serializable;

/**
 * Serializable follower entry of three read-only strings plus a selected flag.
 */
public class Fans implements Serializable {
	private String head_image_url;
	private String nick;
	private String uid;
	/**
	 * Starts false; setSelected is the only writer in this class.
	 */
	private boolean selected;

	public String getHead_image_url() {
		return head_image_url;
	}

	public String getNick() {
		return nick;
	}

	public String getUid() {
		return uid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
