package com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts;

import com.lorratec.Data.ProfitAndWallet.MyGiftEarnings;
import com.lorratec.http.rs.Result;

import java.util.List;

/**
 * 定义我的礼物收益页面数据解析器
 */
public class MyGiftEarningsListResult extends Result<List<MyGiftEarnings>> {

}
