package com.lorratec.http.rs;

import com.lorratec.model.User;
import java.util.ArrayList;

/**
 * Result typed with ArrayList of User.
 */
public class UserResultList extends Result<ArrayList<User>> {
}
