/*
 * Holds one read-only url string, null unless filled reflectively.
 */
package com.lorratec.model.mall;

public class BusinessInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
