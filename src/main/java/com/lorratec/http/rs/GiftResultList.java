/*
 * Concrete Result subtype with its type argument fixed to List of Gift.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Gift;

import java.util.List;

public class GiftResultList extends Result<List<Gift>> {

}
