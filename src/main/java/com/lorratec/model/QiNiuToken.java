/*
 * Holds a domain, a domain prefix and an up_token string in a serializable object with a fixed
 * version id.
 */
package com.lorratec.model;

import java.io.Serializable;

public class QiNiuToken implements Serializable {

	/**
	 * Keeping this value unchanged lets tokens serialized earlier deserialize after edits to the
	 * class.
	 */
	private static final long serialVersionUID = -1320486893652993598L;
	
	private String domain;
	private String domain_prefix;
	private String up_token;
	public String getDomain_prefix() {
		return domain_prefix;
	}
	public void setDomain_prefix(String domain_prefix) {
		this.domain_prefix = domain_prefix;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getUp_token() {
		return up_token;
	}
	public void setUp_token(String up_token) {
		this.up_token = up_token;
	}
	
	
}
