/*
 * Server response wrapping a list of tag classifications.
 */
package com.lorratec.http.rs;

import com.lorratec.model.TagClassify;

import java.util.ArrayList;

public class TagClassifyResultList extends Result<ArrayList<TagClassify>> {
}
