/*
 * Concrete Result subtype with its type argument fixed to ArrayList of OrderRecord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.OrderRecord;

import java.util.ArrayList;

public class OrderRecordResultList extends Result<ArrayList<OrderRecord>> {

}
