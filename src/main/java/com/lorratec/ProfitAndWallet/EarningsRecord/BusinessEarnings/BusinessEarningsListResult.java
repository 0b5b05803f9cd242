package com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings;

import com.lorratec.Data.ProfitAndWallet.BusinessEarnings;
import com.lorratec.http.rs.Result;

import java.util.List;

/**
 * 定义商家分成收益页面数据解析器
 */

public class BusinessEarningsListResult extends Result<List<BusinessEarnings>> {
}
