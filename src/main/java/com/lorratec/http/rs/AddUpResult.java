/*
 * Concrete Result subtype with its type argument fixed to a single AddUp.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AddUp;

public class AddUpResult extends Result<AddUp> {

}
