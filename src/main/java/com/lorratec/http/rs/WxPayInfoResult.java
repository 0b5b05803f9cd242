package com.lorratec.http.rs;

import com.lorratec.model.WXPayInfo;

/**
 * Result whose data is a WXPayInfo.
 */
public class WxPayInfoResult extends Result<WXPayInfo> {
}
