/*
 * Concrete Result subtype with its type argument fixed to a single AlbumInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AlbumInfo;

public class AlbumResult extends Result<AlbumInfo>{

}
