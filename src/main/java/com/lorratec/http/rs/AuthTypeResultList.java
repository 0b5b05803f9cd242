/*
 * Concrete Result subtype with its type argument fixed to List of AuthType.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AuthType;

import java.util.List;

public class AuthTypeResultList extends Result<List<AuthType>> {

}
