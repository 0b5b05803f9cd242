package com.lorratec.http.mall.rs;

import com.lorratec.http.rs.ResultList;

/**
 * A mall page: {"result":[...],"count":N}, count being the total number of items.
 */
public class MallResultList<T> extends ResultList<T> {
    private int count;

    public int getCount() {
        return count;
    }
}
