/*
 * Concrete Result subtype with its type argument fixed to a single AnchorToJsonInfo object.
 */
package com.lorratec.http.rs;

import com.lorratec.model.AnchorToJsonInfo;

public class AnchorResultList extends Result<AnchorToJsonInfo> {

}
