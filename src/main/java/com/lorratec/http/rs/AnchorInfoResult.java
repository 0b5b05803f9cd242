/*
 * Concrete Result subtype with its type argument fixed to a single AnchorInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo> {

}
