/*
 * Concrete Result subtype with its type argument fixed to List of ActiveInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.ActiveInfo;

import java.util.List;

public class ActiveInfoResultList extends Result<List<ActiveInfo>> {

}
