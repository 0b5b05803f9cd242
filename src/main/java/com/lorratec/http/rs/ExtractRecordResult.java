/*
 * Concrete Result subtype with its type argument fixed to List of ExtractRecord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.ExtractRecord;

import java.util.List;

public class ExtractRecordResult extends Result<List<ExtractRecord>> {

}
