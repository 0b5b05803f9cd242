/*
 * Concrete Result subtype with its type argument fixed to a single Checkin.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Checkin;

public class CheckinResult extends Result<Checkin> {

}
