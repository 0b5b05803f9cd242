/*
 * Concrete MallResult whose payload is a single MallCommonData object.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.MallCommonData;

public class MallCommonResult extends MallResult<MallCommonData> {

}
