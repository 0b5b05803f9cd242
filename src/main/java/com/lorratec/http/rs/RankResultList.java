/*
 * Concrete Result subtype with its type argument fixed to List of User.
 */
package com.lorratec.http.rs;

import com.lorratec.model.User;

import java.util.List;

public class RankResultList extends Result<List<User>> {

}
