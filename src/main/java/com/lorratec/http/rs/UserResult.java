package com.lorratec.http.rs;

import com.lorratec.model.User;

/**
 * Result whose data is a User.
 */
public class UserResult extends Result<User> {

    public User getUser() {
        return getResult_data();
    }
}
