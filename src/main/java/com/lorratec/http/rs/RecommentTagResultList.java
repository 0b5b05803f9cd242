/*
 * Concrete Result subtype with its type argument fixed to ArrayList of RecommentTag.
 */
package com.lorratec.http.rs;

import com.lorratec.model.RecommentTag;

import java.util.ArrayList;

public class RecommentTagResultList extends Result<ArrayList<RecommentTag>>{

}
