/*
 * Serializable, read-only triple of id, name and tid; UserListAdapter stores a list of these.
 */
package com.lorratec.model;

import java.io.Serializable;

public class TagClassify implements Serializable {
	private String id;
	private String name;
	private String tid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTid() {
		return tid;
	}
}
