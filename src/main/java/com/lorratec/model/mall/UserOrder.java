/*
 * Serializable, read-only triple of strings, number, type and url, with no setters or constructor.
 */
package com.lorratec.model.mall;

import java.io.Serializable;

public class UserOrder implements Serializable {
	private String number;
	private String type;
	private String url;

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
