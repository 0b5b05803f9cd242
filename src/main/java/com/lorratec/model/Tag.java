/*
 * Serializable, read-only id and name pair, held in User's tag_list.
 */
package com.lorratec.model;

import java.io.Serializable;

public class Tag implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
