/*
 * Holds one earning row as read-only strings filled by reflection. The time and amount stay text,
 * so callers parse them before any arithmetic.
 */
package com.lorratec.Data.ProfitAndWallet;

/**
 * One shop-share (rebate) earning, as /anchor/rebate_record lists it.
 */
public class BusinessEarnings {
    private String add_time;
    private String shop_name;
    private String divided_amount;

    public String getAdd_time() {
        return add_time;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getDivided_amount() {
        return divided_amount;
    }
}
