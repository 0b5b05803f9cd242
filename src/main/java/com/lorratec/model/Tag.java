package com.lorratec.model;

import java.io.Serializable;

public class Tag implements Serializable {
	private String id;

	public String getId() {
		return id;
	}
}
