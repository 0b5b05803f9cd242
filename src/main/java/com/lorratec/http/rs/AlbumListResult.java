/*
 * Concrete Result subtype with its type argument fixed to ArrayList of AlbumInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AlbumInfo;

import java.util.ArrayList;

public class AlbumListResult extends Result<ArrayList<AlbumInfo>> {

}
