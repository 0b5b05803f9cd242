/*
 * Concrete MallResult whose payload is a single BusinessInfo object.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.BusinessInfo;

public class BusinessInfoResult extends MallResult<BusinessInfo> {

}
