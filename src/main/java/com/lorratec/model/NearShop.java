/*
 * Serializable shop entry of six read-only strings plus isSelected, the one writable field, which
 * starts false.
 */
package com.lorratec.model;

import java.io.Serializable;

public class NearShop implements Serializable {
	private String Address;
	private String head_image_url;
	private boolean isSelected;
	private String Latitude;
	private String Longitude;
	private String Name;
	private String shop_id;

	public String getAddress() {
		return Address;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	/**
	 * Named getIsSelected, so JavaBeans tools pair it with setIsSelected as a property called
	 * isSelected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getName() {
		return Name;
	}

	public String getShop_id() {
		return shop_id;
	}
}
