/*
 * Concrete Result subtype with its type argument fixed to a single User.
 */
package com.lorratec.http.rs;

import com.lorratec.model.User;

public class LiveVideoResult extends Result<User> {

}
