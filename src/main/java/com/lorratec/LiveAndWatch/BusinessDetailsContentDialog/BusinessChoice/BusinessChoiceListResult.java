package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice;

import com.lorratec.Data.BusinessChoice;
import com.lorratec.http.rs.Result;

import java.util.List;

/**
 * 企业号列表
 */

public class BusinessChoiceListResult extends Result<List<BusinessChoice>>
{
}
