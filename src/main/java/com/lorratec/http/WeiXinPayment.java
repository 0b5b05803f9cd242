/*
 * A MallResult whose payload type is WeiXinPaymentInfo, adding no members of its own.
 */
package com.lorratec.http;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.WeiXinPaymentInfo;

public class WeiXinPayment extends MallResult<WeiXinPaymentInfo> {
}
