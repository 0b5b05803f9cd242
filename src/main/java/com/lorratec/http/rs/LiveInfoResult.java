/*
 * A Result over one User; getLiveInfo returns that User only when isSuccess holds, and null
 * otherwise.
 */
package com.lorratec.http.rs;

import com.lorratec.model.User;

public class LiveInfoResult extends Result<User> {

	public User getLiveInfo() {
		User user = null;
		if (isSuccess()) {
			user = getResult_data();
			if (user == null) {
				user = null;
			}
		}
		return user;
	}
}
