/*
 * Concrete Result subtype with its type argument fixed to ArrayList of NearShop.
 */
package com.lorratec.http.rs;

import com.lorratec.model.NearShop;

import java.util.ArrayList;

public class NearShopResultList extends Result<ArrayList<NearShop>> {

}
