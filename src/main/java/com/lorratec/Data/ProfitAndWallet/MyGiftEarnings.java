package com.lorratec.Data.ProfitAndWallet;

/**
 * One gift earning, as /anchor/gift_record lists it.
 */
public class MyGiftEarnings {
    private String add_time;
    private String currency;

    public String getAdd_time() {
        return add_time;
    }

    public String getCurrency() {
        return currency;
    }
}
