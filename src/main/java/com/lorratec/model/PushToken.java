/*
 * Holds three URL-like strings, publish_url, test_publish_url and cdn, each with a plain getter
 * and setter.
 */
package com.lorratec.model;

public class PushToken {

	private String publish_url;
	private String test_publish_url;

	public String getPublish_url() {
		return publish_url;
	}

	public void setPublish_url(String publish_url) {
		this.publish_url = publish_url;
	}

	public String getTest_publish_url() {
		return test_publish_url;
	}

	public void setTest_publish_url(String test_publish_url) {
		this.test_publish_url = test_publish_url;
	}

	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	/**
	 * Declared after its accessors, which Java permits because a field is visible throughout the
	 * class body.
	 */
	private String cdn;
}
