/*
 * Concrete Result subtype with its type argument fixed to ArrayList of AdCate.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AdCate;

import java.util.ArrayList;

public class AdCateResultList extends Result<ArrayList<AdCate>> {

}
