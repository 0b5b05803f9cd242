package com.lorratec.http;

import com.lorratec.http.rs.Result;
import com.lorratec.model.business.BusinessDetail;

/**
 * Result whose data is a BusinessDetail.
 */
public class BusinessDetailResult extends Result<BusinessDetail> {
}
