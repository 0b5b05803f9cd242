/*
 * Concrete Result subtype with its type argument fixed to List of BankInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.BankInfo;

import java.util.List;

public class BankInfoResult extends Result<List<BankInfo>>{

}
