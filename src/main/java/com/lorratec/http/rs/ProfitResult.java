/*
 * Concrete Result subtype with its type argument fixed to a single Profit.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Profit;

public class ProfitResult extends Result<Profit> {

}
