/*
 * Read-only province with a name, an id and its City list, which may be null.
 */
package com.lorratec.model;

import java.util.List;

public class Province {
	private String name;
	private String provinceID;
	private List<City> city;

	public String getName() {
		return name;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public List<City> getCity() {
		return city;
	}
}
