package com.lorratec.http;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.Alipay;

/**
 * Mall result whose data is the Alipay order info.
 */
public class AlipayPayment extends MallResult<Alipay> {
}
