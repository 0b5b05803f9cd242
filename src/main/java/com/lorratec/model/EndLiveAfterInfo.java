/*
 * Serializable, read-only triple of strings; duration and viewer are kept as text and never parsed
 * here.
 */
package com.lorratec.model;

import java.io.Serializable;

public class EndLiveAfterInfo implements Serializable {
	private String coupon;
	private String duration;
	private String viewer;

	public String getCoupon() {
		return coupon;
	}

	public String getDuration() {
		return duration;
	}

	public String getViewer() {
		return viewer;
	}
}
