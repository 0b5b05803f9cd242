/*
 * Fixes Result's type parameter to an ArrayList of BusinessCamera.
 */
package com.lorratec.model.business;

import com.lorratec.http.rs.Result;

import java.util.ArrayList;

public class BusinessCameraListResult extends Result<ArrayList<BusinessCamera>> {


}
