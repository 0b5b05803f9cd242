package com.lorratec.model;

public class OrderRecord {
	private String add_time;
	private String get_number;

	public String getAdd_time() {
		return add_time;
	}

	public String getGet_number() {
		return get_number;
	}
}
