/*
 * Concrete Result subtype with its type argument fixed to ArrayList of User.
 */
package com.lorratec.http.rs;

import com.lorratec.model.User;

import java.util.ArrayList;

public class CloudVideoResultList extends Result<ArrayList<User>> {

}
