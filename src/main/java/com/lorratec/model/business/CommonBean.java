/*
 * Paging request that adds a shop id to PageModel's page index and size.
 */
package com.lorratec.model.business;

import com.lorratec.model.PageModel;

public class CommonBean extends PageModel {
    private int shopId;

    public CommonBean(int pageIndex, int pageSize, int shopId) {
        super(pageIndex, pageSize);
        this.shopId = shopId;
    }

}
