/*
 * Read-only name and id pair; nothing in the class assigns either field.
 */
package com.lorratec.model;

public class City {
	private String name;
	private String cityID;

	public String getName() {
		return name;
	}

	public String getCityID() {
		return cityID;
	}
}
