package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.Coupon;

/**
 * 用户优惠列表实体类
 */
public class UsedCouponListResult extends MallResult<MallResultList<Coupon>> {
}
