/*
 * Concrete Result subtype with its type argument fixed to a single ExtractRecord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.ExtractRecord;

public class ExtralDetailResult extends Result<ExtractRecord> {

}
