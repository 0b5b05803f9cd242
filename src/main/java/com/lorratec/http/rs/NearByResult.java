/*
 * Concrete Result subtype with its type argument fixed to List of Nearby.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Nearby;

import java.util.List;

public class NearByResult extends Result<List<Nearby>> {

}
