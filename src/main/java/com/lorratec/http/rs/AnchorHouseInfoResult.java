/*
 * Concrete Result subtype with its type argument fixed to a single AnchorHouseInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AnchorHouseInfo;

public class AnchorHouseInfoResult extends Result<AnchorHouseInfo>{

}
