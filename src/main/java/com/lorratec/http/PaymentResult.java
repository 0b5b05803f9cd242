package com.lorratec.http;

import com.lorratec.http.mall.MallResult;

/**
 * Mall result of /Payment/payment whose data nobody reads.
 */
public class PaymentResult extends MallResult<Object> {
}
