/*
 * Read-only pair of strings, url and number; number is kept as text.
 */
package com.lorratec.model.mall;

public class MallCommonData {
	private String url;
	private String number;

	public String getUrl() {
		return url;
	}

	public String getNumber() {
		return number;
	}
}
