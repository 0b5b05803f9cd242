/*
 * Concrete Result subtype with its type argument fixed to a single PayOrder.
 */
package com.lorratec.http.rs;

import com.lorratec.model.PayOrder;

public class OrderResult extends Result<PayOrder> {

}
