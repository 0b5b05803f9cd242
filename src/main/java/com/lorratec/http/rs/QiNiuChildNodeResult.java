/*
 * Wraps one QiNiuToken in the up_token field, whereas QiNiuResult uses QiNiuToken directly
 * instead.
 */
package com.lorratec.http.rs;

import com.lorratec.model.QiNiuToken;

public class QiNiuChildNodeResult {
	private QiNiuToken up_token;

	public QiNiuToken getUp_token() {
		return up_token;
	}

	public void setUp_token(QiNiuToken up_token) {
		this.up_token = up_token;
	}
	
}
