/*
 * Holds one read-only info string; no setter or constructor assigns it.
 */
package com.lorratec.model.mall;

public class Alipay {
	private String info;

	public String getInfo() {
		return info;
	}
}
