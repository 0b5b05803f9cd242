/*
 * Concrete Result subtype with its type argument fixed to a single OrderRecord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.OrderRecord;

public class OrderDetailResult extends Result<OrderRecord> {

}
