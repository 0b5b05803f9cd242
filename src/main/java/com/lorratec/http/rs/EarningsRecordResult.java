/*
 * Concrete Result subtype with its type argument fixed to List of EarningsRecord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.EarningsRecord;

import java.util.List;

public class EarningsRecordResult extends Result<List<EarningsRecord>> {

}
