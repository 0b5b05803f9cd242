/*
 * Server response wrapping a list of city classifications.
 */
package com.lorratec.http.rs;

import com.lorratec.model.CityClassify;

import java.util.ArrayList;

public class CityClassifyResultList extends Result<ArrayList<CityClassify>> {
}
