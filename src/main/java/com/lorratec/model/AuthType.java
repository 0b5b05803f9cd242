/*
 * One auth category: its id, names, a count kept as text, and a list of users. All of them are
 * exposed through getters only.
 */
package com.lorratec.model;

import java.util.List;

public class AuthType {
	private String id;
	private String name;
	private String type_name;
	private String v_count;
	private List<User> result;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}

	public String getV_count() {
		return v_count;
	}

	public List<User> getResult() {
		return result;
	}
}
