/*
 * Concrete MallResult whose payload is a MallResultList of UserOrder.
 */
package com.lorratec.http.mall.rs;

import com.lorratec.http.mall.MallResult;
import com.lorratec.model.mall.UserOrder;

public class UserOrderListResult extends
		MallResult<MallResultList<UserOrder>> {

}
