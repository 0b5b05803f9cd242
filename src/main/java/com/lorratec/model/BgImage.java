/*
 * Plain holder of three public string fields, with no methods.
 */
package com.lorratec.model;

public class BgImage {
	public String image_url;
	public String duration;
	public String image_href;
}
