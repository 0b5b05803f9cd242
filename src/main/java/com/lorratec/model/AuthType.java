package com.lorratec.model;

public class AuthType {
	private String id;
	private String name;
	private String type_name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}
}
