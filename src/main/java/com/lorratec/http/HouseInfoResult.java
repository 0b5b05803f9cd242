package com.lorratec.http;

import com.lorratec.http.rs.Result;
import com.lorratec.model.HouseInfo;

/**
 * Result whose data is a HouseInfo.
 */
public class HouseInfoResult extends Result<HouseInfo> {
}
