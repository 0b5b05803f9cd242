/*
 * Concrete MallResult whose payload is a plain string value.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;

public class MallSimpleResult extends MallResult<String> {
	
}
