/*
 * Mall response wrapper for used coupons that exposes the inner list only when the call succeeded.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.UsedCoupon;

import java.util.ArrayList;

/**
 * 用户已优惠实体类
 */
public class UsedListResult extends MallResult<MallResultList<UsedCoupon>> {
    public ArrayList<UsedCoupon> getList() {
        if (isSuccess()) {
            MallResultList<UsedCoupon> result_data = getResult_data();
            // Null when the call failed or carried no result data.
            return result_data == null ? null : result_data.getResult();
        } else {
            return null;
        }
    }
}
