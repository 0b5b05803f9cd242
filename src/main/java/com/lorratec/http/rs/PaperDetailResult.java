/*
 * Concrete Result subtype with its type argument fixed to a single PaperDetail.
 */
package com.lorratec.http.rs;

import com.lorratec.model.PaperDetail;

public class PaperDetailResult extends Result<PaperDetail> {

}
