/*
 * Concrete Result subtype with its type argument fixed to ArrayList of RechargeType.
 */
package com.lorratec.http.rs;

import com.lorratec.model.RechargeType;

import java.util.ArrayList;

public class RechargeTypeResultList extends Result<ArrayList<RechargeType>> {

}
